/*
 * Checks how the player absorbs a corpse beside it. The corpse is removed, hp rises and the gene
 * pool shifts toward the corpse's team, with the loyalty multiplier following the home team's
 * share. A second test absorbs three team-1 corpses one after another and checks that the player
 * keeps team 0 after two and converts at the third, taking that team's base attack and defence and
 * a scaled absorb rate.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class AbsorbTest
{
    @Test
    void aCorpseUnderThePlayerHealsItAndMixesItsTeamIntoTheGenePool() throws Exception
    {
        MinaGame game = TestGame.arena(10.5, 10.5);
        Player p = game.player;
        p.hp = 0.5;
        Entity corpse = TestGame.corpse(10.6, 10.5, 1);
        p.absorb();
        assertFalse(corpse.exists);
        assertEquals(0.6, p.hp, 1e-9);
        // The expected pool implies a start of 0.75 home and 0.25 team 1. Absorbing scales both by
        // (1 - rate), and the corpse's team gains the rate on top.
        double home = 0.75 * (1 - C.INITIAL_ABSORB_RATE);
        assertEquals(home, p.genePool.get(0), 1e-9);
        assertEquals(0.25 * (1 - C.INITIAL_ABSORB_RATE) + C.INITIAL_ABSORB_RATE, p.genePool.get(1), 1e-9);
        // Loyalty is -log2 of the share not held by home. For example, a home share of 0.5 gives
        // 1, and 0.75 gives 2.
        assertEquals(-Math.log(1 - home) / Math.log(2), p.loyaltyMultiplier, 1e-9);
        assertEquals(0, p.team);

        // neither the absorbed corpse nor a living unit is taken
        TestGame.unit(10.4, 10.5, 2);
        // The pool is copied before the second absorb, so an unchanged pool proves that nothing
        // was taken.
        HashMap<Integer, Double> pool = new HashMap<Integer, Double>(p.genePool);
        p.absorb();
        assertEquals(pool, p.genePool);
        assertEquals(0.6, p.hp, 1e-9);
    }

    @Test
    void onceTheCorpsesTeamDominatesThePlayerConvertsToIt() throws Exception
    {
        MinaGame game = TestGame.arena(10.5, 10.5);
        Player p = game.player;
        p.upgrade();
        for (int i = 0; i < 2; i++)
        {
            TestGame.corpse(10.6, 10.5 + 0.1 * i, 1);
            p.absorb();
        }
        // Two absorbs are not yet enough to switch teams.
        assertEquals(0, p.team);
        TestGame.corpse(10.6, 10.3, 1);
        p.absorb();
        assertEquals(1, p.team);
        assertEquals(0, p.type);
        SpawningSystem.TeamData td = game.spawn.teamData.get(1);
        assertEquals(td.baseAttack, p.attack);
        assertEquals(td.baseDefense, p.defense);
        assertEquals(C.INITIAL_ABSORB_RATE * C.ABSORB_RATE_MULTIPLE_PER_CONVERSION, p.absorbRate, 1e-9);
    }
}
