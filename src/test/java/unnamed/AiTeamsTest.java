/*
 * Drives units of teams 1 and 2 through whole game turns, single AI steps and spawning steps, on a
 * grass arena with the player at (35, 35). The tests change the static spawn rate in C, so each
 * run restores it afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Units of teams 1 and 2 on open grass, the player out of their way. */
class AiTeamsTest
{
    /**
     * The static rate is captured before any test changes it, so restoreSpawnRate can put it back.
     */
    final double spawnRate = C.BASE_UNIT_SPAWN_RATE;
    MinaGame game;

    @BeforeEach
    void arena() throws Exception
    {
        game = TestGame.arena(35, 35);
    }

    @AfterEach
    void restoreSpawnRate()
    {
        // C.BASE_UNIT_SPAWN_RATE is global, so a changed value would otherwise leak into later
        // tests.
        C.BASE_UNIT_SPAWN_RATE = spawnRate;
    }

    @Test
    void overTurnsOfPlayUnitsSpawnMoveAndFight()
    {
        // With spawning off, only the four placed units act during the first 50 turns.
        C.BASE_UNIT_SPAWN_RATE = 0;
        double[][] start = { { 10, 10 }, { 10, 10.8 }, { 11.2, 10 }, { 11.2, 10.8 } };
        Entity[] units = new Entity[start.length];
        // i / 2 gives teams 1, 1, 2, 2: two allies per team, about a tile apart.
        for (int i = 0; i < start.length; i++) units[i] = TestGame.unit(start[i][0], start[i][1], 1 + i / 2);
        game.gameLoop();
        for (int i = 0; i < start.length; i++)
        {
            assertTrue(U.dist(start[i][0], start[i][1], units[i].x, units[i].y) > 0, "moved " + i);
        }
        for (int i = 1; i < 50; i++) game.gameLoop();
        assertTrue(units[0].damageDone + units[1].damageDone > 0);
        assertTrue(units[2].damageDone + units[3].damageDone > 0);

        C.BASE_UNIT_SPAWN_RATE = 0.2;
        for (int i = 0; i < 50; i++) game.gameLoop();
        // The total must exceed the player, the four units and at least five more, so some new
        // units have been spawned.
        assertTrue(game.entities.size() > 1 + units.length + 5, "spawned");
    }

    @Test
    void aUnitFightsAnEvenMatchAndFleesWhenOutnumbered()
    {
        Entity unit = TestGame.unit(10, 10, 1);
        TestGame.unit(6, 10, 1);
        TestGame.unit(11.5, 10, 2);
        // With one ally and one enemy near, the unit moves toward the enemy.
        unit.runAI();
        assertTrue(unit.x > 10, "closes in");

        unit.x = 10;
        // isMoving is cleared so the unit may move again within the same turn.
        unit.isMoving = false;
        TestGame.unit(11.5, 10.8, 2);
        unit.runAI();
        // A second enemy makes it two against one, and the unit backs away.
        assertTrue(unit.x < 10, "flees");
    }

    @Test
    void aUnitWithNoAllyNearRegroupsWithTheNearestOne()
    {
        Entity unit = TestGame.unit(10, 10, 1);
        TestGame.unit(16, 10, 1);
        unit.runAI();
        // After the first call aiState[1] is 1, and the second call acts on it by moving toward
        // the ally at x = 16.
        assertEquals(1, unit.aiState[1]);
        unit.x = 10;
        unit.y = 10;
        unit.isMoving = false;
        unit.runAI();
        assertTrue(unit.x > 10);
    }

    @Test
    void aCrowdedUnitSpreadsOutUntilNobodyIsNear()
    {
        Entity unit = TestGame.unit(10, 10, 1);
        Entity ally = TestGame.unit(11, 10, 1);
        // aiState[0] = 1 puts the unit straight into the spread-out state.
        unit.aiState[0] = 1;
        unit.runAI();
        assertTrue(unit.x < 10);
        ally.x = 12;
        // The tree is rebuilt after the ally is moved by hand; otherwise neighbour queries would
        // still find it at x = 11.
        game.updateKDTreeForObjects();
        unit.runAI();
        assertEquals(0, unit.aiState[0]);
    }

    @Test
    void aCorpseGoesAfter1500Turns()
    {
        Entity corpse = TestGame.corpse(10, 10, 1);
        // The loop runs TURNS_CORPSE_STAYS_AROUND - 1 updates, so the corpse survives until one
        // more update.
        for (int i = 1; i < C.TURNS_CORPSE_STAYS_AROUND; i++) corpse.update(game.input);
        assertTrue(corpse.exists);
        corpse.update(game.input);
        assertFalse(corpse.exists);
    }

    @Test
    void aBigTeamOfTheFirstTypeGetsUpgradedSpawns()
    {
        C.BASE_UNIT_SPAWN_RATE = 1;
        // The 25 team-1 units stand in a 5 by 5 grid spaced 1.5 apart, starting at (5, 5).
        for (int i = 0; i < 25; i++) TestGame.unit(5 + 1.5 * (i % 5), 5 + 1.5 * (i / 5), 1);
        for (int i = 0; i < 60; i++) game.spawn.step();
        assertTrue(game.entities.values().stream().anyMatch(en -> en.team == 1 && en.type > 0));
    }
}
