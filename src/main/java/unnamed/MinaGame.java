/*
 * Runs the Slick2D game loop: init builds a random forest map and spawns the teams, update turns
 * elapsed milliseconds into fixed-length turns, and render draws one of three screens chosen by
 * two flags. With inGame and controls both false the splash shows; X sets both true, showing the
 * controls screen; Z then clears controls and play starts. Each turn rebuilds the position index,
 * updates every entity, now and then drops entities whose exists flag is false, and steps the
 * spawning system. Other classes reach this shared state (entities, kdtree, turn, player) through
 * the static MAIN.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.sf.javaml.core.kdtree.KDTree;
import net.sf.javaml.core.kdtree.KeyDuplicateException;
import net.sf.javaml.core.kdtree.KeySizeException;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

public class MinaGame extends BasicGame
{
    /**
     * Null until init runs; the TeamData constructor reads MAIN.turn and spawning writes
     * MAIN.entities, so nothing that spawns may run before init assigns it.
     */
    static MinaGame MAIN = null;
    /**
     * Grows only during play, not on the splash or controls screen; Player also stores it as the
     * shockwave start time.
     */
    int totalDelta;
    int turn;

    final int msPerTurn = 10;

    GameMap gameMap;
    GameContainer gc;
    Input input;
    HashMap<Integer, Entity> entities;
    Player player;

    SpawningSystem spawn;
    GraphicsSystem GS;

    /**
     * kdtree is keyed by each entity's (x, y) and rebuilt every turn; kdtreeproj is keyed by (px,
     * py) for entities with pExists and rebuilt every rendered frame.
     */
    KDTree kdtree;
    KDTree kdtreeproj;

    boolean inGame;
    boolean controls;

    public MinaGame()
    {
        super("Mina");

    }

    public void render(GameContainer gc, Graphics g) throws SlickException
    {
        if ( controls )
        {
            Image controlScreen = new Image("res/tex/control.png");
            g.drawImage(controlScreen, 0, 0);
        }
        else if ( inGame )
        {
            // Rebuilt just before drawing, so it reflects projectile positions after the latest
            // turns.
            updateKDTreeForProjectiles();
            GS.render(gc, g);
        }
        else
        {
            Image splash = new Image("res/tex/splash.png");
            g.drawImage(splash, 0, 0);
        }
    }

    @Override
    public void init(GameContainer gc) throws SlickException
    {
        // Must come first: the SpawningSystem built below creates TeamData objects that read
        // MAIN.turn.
        MAIN = this;

        inGame = false;
        controls = false;

        kdtree = new KDTree(2);
        turn = 0;
        this.gc = gc;
        this.input = gc.getInput();
        this.totalDelta = 0;
        this.entities = new HashMap<Integer, Entity>();

        G.loadAll();
        S.loadAll();


        int xsize = C.TILES_WIDTH;
        int ysize = C.TILES_HEIGHT;
        // Trees are generated on a half-size grid and each cell later becomes a 2x2 block of
        // tiles, so xsize and ysize must be even or the expansion writes past the array.
        boolean[][] trees = new boolean[xsize/2][ysize/2];
        boolean[][] next = new boolean[xsize/2][ysize/2];
        for ( int x=0; x<xsize/2; x++ )
        {
            for ( int y=0; y<ysize/2; y++ )
            {
                trees[x][y] = Math.random() < 0.1;
            }
        }
        // Five growth passes. A tree cell never reverts; a grass cell becomes a tree with
        // probability 0.01*i^4, where i counts tree neighbours and edges count as trees: i=1 gives
        // 0.01, i=2 gives 0.16, i=3 gives 0.81, and i=4 always grows.
        for ( int j=0; j<5; j++ )
        {
            for ( int x=0; x<xsize/2; x++ )
            {
                for ( int y=0; y<ysize/2; y++ )
                {
                    int i = 0;
                    if ( x==0 || trees[x-1][y] ) i++;
                    if ( y==0 || trees[x][y-1] ) i++;
                    if ( y==ysize/2-1 || trees[x][y+1] ) i++;
                    if ( x==xsize/2-1 || trees[x+1][y] ) i++;
                    // Reading only from trees and copying next back afterwards keeps cells changed
                    // in this pass from affecting their neighbours until the next pass.
                    next[x][y] = trees[x][y] || Math.random() < 0.01*i*i*i*i;
                }
            }
            for ( int x=0; x<xsize/2; x++ )
            {
                for ( int y=0; y<ysize/2; y++ )
                {
                    trees[x][y] = next[x][y];
                }
            }
        }

        TerrainType[][] map = new TerrainType[xsize][ysize];
        for ( int x=0; x<xsize; x+=2 )
        {
            for ( int y=0; y<ysize; y+=2 )
            {
                map[x][y] = trees[x/2][y/2] ? TerrainType.TREE : TerrainType.GRASS;
                map[x+1][y] = trees[x/2][y/2] ? TerrainType.TREE : TerrainType.GRASS;
                map[x][y+1] = trees[x/2][y/2] ? TerrainType.TREE : TerrainType.GRASS;
                map[x+1][y+1] = trees[x/2][y/2] ? TerrainType.TREE : TerrainType.GRASS;
            }
        }
        // Order matters: spawning needs gameMap, and the spawned entities exist before GS is
        // built.
        gameMap = new GameMap(map);
        spawn = new SpawningSystem(gameMap);
        spawn.init();
        GS = new GraphicsSystem(this);
    }

    @Override
    public void update(GameContainer gc, int delta) throws SlickException
    {
        if ( !inGame )
        {
            if ( input.isKeyDown(Input.KEY_X) )
            {
                controls = true;
                inGame = true;
            }
        }
        else
        {
            if ( !controls )
            {
                int oldDelta = totalDelta;
                totalDelta += delta;
                // Runs one turn per msPerTurn boundary crossed, keeping the remainder in
                // totalDelta; for example 95 ms plus a 17 ms frame gives 112, so i runs over 9 and
                // 10 and two turns run.
                for ( int i=oldDelta / msPerTurn; i<totalDelta / msPerTurn; i++ )
                {
                    gameLoop();
                }
            }
            else if ( input.isKeyDown(Input.KEY_Z) )
            {
                controls = false;
            }
        }
    }

    public void gameLoop()
    {
        turn++;
        // Rebuilt before any entity updates, so every update in this turn sees positions from the
        // start of the turn.
        updateKDTreeForObjects();

        if ( input.isKeyDown(Input.KEY_ESCAPE) )
            System.exit(0);

        for ( Entity en : entities.values() )
        {
            en.update(input);
        }

        // On average once every 20 turns; entities that are dead but still exist stay in the map.
        if ( Math.random() < 0.05 ) cleanupNonexistantEntities();
        spawn.step();
    }

    public void updateKDTreeForObjects()
    {
        // A fresh tree each call; an entity whose exact coordinates are already present hits
        // KeyDuplicateException, is left out, and only a stack trace is printed.
        kdtree = new KDTree(2);
        for ( Entity e : entities.values() )
        {
            try
            {
                kdtree.insert(new double[] {e.x, e.y}, e);
            }
            catch (KeySizeException ex)
            {
                ex.printStackTrace();
            }
            catch (KeyDuplicateException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void updateKDTreeForProjectiles()
    {
        kdtreeproj = new KDTree(2);
        for ( Entity e : entities.values() )
        {
            if ( e.pExists )
            {
                try
                {
                    kdtreeproj.insert(new double[] {e.px, e.py}, e);
                }
                catch (KeySizeException ex)
                {
                    ex.printStackTrace();
                }
                catch (KeyDuplicateException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void cleanupNonexistantEntities()
    {
        // Ids are gathered first and removed in a second loop, because removing from the map while
        // iterating its values would throw ConcurrentModificationException.
        ArrayList<Integer> toRemove = new ArrayList<>();
        for ( Entity en : entities.values() )
        {
            if ( !en.exists )
            {
                toRemove.add(en.id);
            }
        }
        for ( Integer id : toRemove )
        {
            entities.remove(id);
        }
    }

    public static void main(String[] args) throws SlickException
    {
        HashSet<String> flags = new HashSet<String>();
        for ( int x=0; x<args.length; x++ )
        {
            flags.add(args[x]);
        }
        // Only "-retro" is recognised, and it is applied before the container is created.
        if ( flags.contains("-retro") )
        {
            GraphicsSystem.useRetroModeShader = true;
        }
        AppGameContainer app = new AppGameContainer(new MinaGame());
        app.setDisplayMode(C.SCREEN_WIDTH, C.SCREEN_HEIGHT, C.FULL_SCREEN);
        app.setAlwaysRender(true);
        app.start();
    }

}
