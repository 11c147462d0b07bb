/*
 * Boots the full game and checks the world it builds. It then steps through the splash screen, X
 * to take control, Z to give it back and a timed update, rendering each screen, and finally
 * renders once with the retro shader.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Color;
import org.newdawn.slick.Input;

class GameStartTest
{
    @Test
    void initBuildsTheWorldAndEachScreenRenders() throws Exception
    {
        MinaGame game = TestGame.boot();
        assertEquals(40, game.gameMap.getXSize());
        assertEquals(40, game.gameMap.getYSize());
        assertEquals(3, game.spawn.teamData.size());
        // One player plus 15 units.
        assertEquals(1 + 15, game.entities.size());
        assertSame(game.player, game.entities.get(game.player.id));
        GraphicsSystem gs = game.GS;
        for (ShaderProgram sp : new ShaderProgram[] { gs.sp, gs.sp_blur, gs.sp_shockwave, gs.sp_desaturate,
                gs.sp_hardmode, gs.sp_retromode, gs.sp_health, gs.sp_depthh, gs.sp_depthv })
            assertNotNull(sp);

        TestGame.render();
        // The splash screen is white at the screen's centre.
        assertArrayEquals(new int[] { 255, 255, 255 }, TestGame.pixel(512, 384), "splash");

        TestGame.key(Input.KEY_X, true);
        game.update(TestGame.container, 0);
        TestGame.key(Input.KEY_X, false);
        assertTrue(game.controls);
        TestGame.render();

        TestGame.key(Input.KEY_Z, true);
        game.update(TestGame.container, 0);
        TestGame.key(Input.KEY_Z, false);
        assertFalse(game.controls);
        game.update(TestGame.container, 35);
        // An update with a delta of 35 advances the game to turn 3.
        assertEquals(3, game.turn);

        TestGame.render();
        // The gene-pool bar: the home team's 75% from the left edge.
        Color home = C.COLOR_FOR_HUE(C.HUE_FOR_TEAM(0));
        // The pixel is 10 from the left and 10 above the bottom, inside the bar's home-team
        // section.
        int[] bar = TestGame.pixel(10, C.SCREEN_HEIGHT - 10);
        assertArrayEquals(new int[] { home.getRedByte(), home.getGreenByte(), home.getBlueByte() }, bar);

        GraphicsSystem.useRetroModeShader = true;
        try
        {
            TestGame.render();
        }
        finally
        {
            // The static flag is cleared in finally so later renders do not use the retro shader.
            GraphicsSystem.useRetroModeShader = false;
        }
    }
}
