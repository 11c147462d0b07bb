package unnamed;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.SlickException;

/**
 * Boots the real game in a window on the display through Slick's own container setup, once a
 * test run; later boots initialise a fresh game in the same GL context.
 */
class TestGame extends AppGameContainer
{
    static TestGame container;

    private TestGame(MinaGame game) throws SlickException
    {
        super(game, C.SCREEN_WIDTH, C.SCREEN_HEIGHT, C.FULL_SCREEN);
    }

    static MinaGame boot() throws SlickException
    {
        // init expects team ids, a static count, to start at 0, as they do once a run.
        SpawningSystem.TeamData.totalTeams = 0;
        MinaGame game = new MinaGame();
        if (container == null)
        {
            container = new TestGame(game);
            container.setup();
        }
        else game.init(container);
        return game;
    }

    /** A fresh game in play on open grass, with only the player, at (x, y), in it. */
    static MinaGame arena(double x, double y) throws SlickException
    {
        MinaGame game = boot();
        TerrainType[][] grass = new TerrainType[C.TILES_WIDTH][C.TILES_HEIGHT];
        for (TerrainType[] column : grass) Arrays.fill(column, TerrainType.GRASS);
        game.gameMap = new GameMap(grass);
        game.entities.clear();
        game.player.x = x;
        game.player.y = y;
        game.entities.put(game.player.id, game.player);
        game.updateKDTreeForObjects();
        // The first play frame lays the background that hits splat onto.
        game.inGame = true;
        render();
        return game;
    }

    static Entity unit(double x, double y, int team)
    {
        Entity en = new Entity(x, y, team, false);
        MinaGame.MAIN.entities.put(en.id, en);
        MinaGame.MAIN.updateKDTreeForObjects();
        return en;
    }

    static Entity corpse(double x, double y, int team)
    {
        Entity en = unit(x, y, team);
        en.takeDamage(en, 1000);
        return en;
    }

    static void render() throws SlickException
    {
        MinaGame.MAIN.render(container, container.getGraphics());
    }

    /** Holds a key down, or lets it go, in the keyboard state that Slick's Input reads. */
    static void key(int key, boolean down) throws ReflectiveOperationException
    {
        Field state = Keyboard.class.getDeclaredField("keyDownBuffer");
        state.setAccessible(true);
        ((ByteBuffer) state.get(null)).put(key, (byte) (down ? 1 : 0));
    }

    /** The rendered colour at (x, y) from the top left, as 0-255 red, green and blue. */
    static int[] pixel(int x, int y)
    {
        ByteBuffer rgba = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(x, C.SCREEN_HEIGHT - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, rgba);
        return new int[] { rgba.get(0) & 255, rgba.get(1) & 255, rgba.get(2) & 255 };
    }
}
