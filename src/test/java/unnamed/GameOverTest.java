/*
 * Checks that the final score is fixed on the first render after the player dies and stays
 * unchanged as turns pass.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GameOverTest
{
    @Test
    void theFirstFrameAfterThePlayerDiesFixesTheScoreAtTurnOverAHundred() throws Exception
    {
        MinaGame game = TestGame.arena(10.5, 10.5);
        assertEquals(-1, game.GS.final_score);
        game.turn = 2537;
        game.player.takeDamage(TestGame.unit(11.2, 10.5, 1), 1000);
        assertFalse(game.player.isAlive());
        TestGame.render();
        // 2537 / 100 is truncated to 25.
        assertEquals(25, game.GS.final_score);
        game.turn = 5000;
        TestGame.render();
        assertEquals(25, game.GS.final_score);
    }
}
