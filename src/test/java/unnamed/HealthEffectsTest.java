/*
 * Renders the player at full and at low health and compares the colour saturation of one pixel on
 * it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HealthEffectsTest
{
    static double saturation(int[] rgb)
    {
        int max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        int min = Math.min(rgb[0], Math.min(rgb[1], rgb[2]));
        // Saturation is (max - min) / max. For example, (200, 100, 50) gives 150 / 200 = 0.75, and
        // pure red gives 1.
        return (max - min) / (double) max;
    }

    @Test
    void theScreenDesaturatesAsThePlayersHealthFalls() throws Exception
    {
        MinaGame game = TestGame.arena(10.5, 10.5);
        // the player's blob, just above the screen's centre
        double full = saturation(TestGame.pixel(512, 350));
        game.player.hp = 0.2;
        TestGame.render();
        double low = saturation(TestGame.pixel(512, 350));
        assertTrue(full > 0.9, "full health " + full);
        assertTrue(low < full / 2, "low health " + low);
    }
}
