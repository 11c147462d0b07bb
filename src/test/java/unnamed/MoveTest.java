/*
 * Checks keyboard movement and blocking: trees and living units stop a move, and corpses do not.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.newdawn.slick.Input;

class MoveTest
{
    @Test
    void theArrowKeysMoveThePlayerAtItsSpeedAlongEachAxisOfItsDirection() throws Exception
    {
        MinaGame game = TestGame.arena(10.5, 10.5);
        Player p = game.player;
        TestGame.key(Input.KEY_DOWN, true);
        TestGame.key(Input.KEY_LEFT, true);
        try
        {
            p.update(game.input);
        }
        finally
        {
            TestGame.key(Input.KEY_DOWN, false);
            TestGame.key(Input.KEY_LEFT, false);
        }
        assertEquals(-1, p.fx);
        assertEquals(1, p.fy);
        // A diagonal move is normalised, so each axis moves speed / √2.
        double step = p.speed / Math.sqrt(2);
        assertEquals(10.5 - step, p.x, 1e-9);
        assertEquals(10.5 + step, p.y, 1e-9);
    }

    @Test
    void treeTilesTheMapEdgeAndLivingUnitsStopThePlayerButCorpsesDoNot() throws Exception
    {
        MinaGame game = TestGame.arena(10.5, 10.5);
        Player p = game.player;
        // The tree at column 11, row 10 lies directly right of the player's tile.
        game.gameMap.map[11][10] = TerrainType.TREE;
        p.x = 11 - p.r - 0.01;
        p.move(1, 0, false);
        // The player stops just short of the tree's edge at x = 11.
        assertEquals(11 - p.r - 0.01, p.x);

        p.isMoving = false;
        // At the left map edge, a move outward is refused.
        p.x = p.r + 0.01;
        p.move(-1, 0, false);
        assertEquals(p.r + 0.01, p.x);

        p.isMoving = false;
        p.x = 10.5;
        // The unit stands just beyond touching distance 2r below the player.
        Entity unit = TestGame.unit(10.5, 10.5 + 2 * p.r + 0.01, 1);
        p.move(0, 1, false);
        assertEquals(10.5, p.y);

        // Killing the unit turns it into a corpse, which no longer blocks.
        unit.takeDamage(unit, 1000);
        p.isMoving = false;
        p.move(0, 1, false);
        assertEquals(10.5 + p.speed, p.y, 1e-9);
        // isMoving is still set from the last move, so a second move this turn returns false.
        assertFalse(p.move(0, 1, false), "one move a turn");
    }
}
