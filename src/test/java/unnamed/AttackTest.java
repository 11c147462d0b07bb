/*
 * Exercises the player's action for each unit type. Type 0 stabs with knockback and a cooldown,
 * type 1 sweeps, type 2 fires one arrow at a time, and type 3 casts a spell that explodes over
 * time. Each test checks the damage to enemies and that allies are spared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player faces right from (10.5, 10.5); units stand on its row. */
class AttackTest
{
    MinaGame game;
    Player p;

    @BeforeEach
    void arena() throws Exception
    {
        game = TestGame.arena(10.5, 10.5);
        p = game.player;
        p.fx = 1;
        p.fy = 0;
    }

    void becomeType(int type)
    {
        p.type = type;
        // Type-specific fields are reset after the type changes, so the action uses the new type's
        // settings.
        p.resetUnitTypeSpecificVariables();
    }

    @Test
    void aStabThatKillsLeavesACorpseAndGivesTheKillerExperienceAndAChanceToUpgrade()
    {
        Entity enemy = TestGame.unit(11.4, 10.5, 1);
        enemy.hp = 0.01;
        // With upgradeRate at 1e9, the first kill only adds experience. With 1e-9, the second kill
        // moves the player to type 1 and sets exp back to 0.
        p.upgradeRate = 1e9;
        p.action();
        assertFalse(enemy.isAlive());
        assertTrue(enemy.exists);
        assertEquals(C.TURNS_CORPSE_STAYS_AROUND, enemy.corpseCounter);
        assertEquals(1, p.killCounter);
        assertEquals(1, p.exp);

        Entity second = TestGame.unit(11.45, 10.5, 2);
        second.hp = 0.01;
        p.upgradeRate = 1e-9;
        // The turn is advanced by one full cooldown so the second stab is allowed.
        game.turn += C.ACTION_COOLDOWN[0];
        p.action();
        assertEquals(1, p.type);
        assertEquals(0, p.exp);
    }

    @Test
    void damageFollowsLoyaltyAttackAndDefenceAndTheCooldownHoldsASecondActionBack()
    {
        Entity enemy = TestGame.unit(11.4, 10.5, 1);
        p.loyaltyMultiplier = 3;
        p.attack = 2;
        enemy.defense = 4;
        p.action();
        // For example, with loyalty 3, attack 2 and defence 4, the damage is base × 3 × 2 / 4 =
        // 1.5 × base.
        double hp = 1 - C.BASE_DAMAGE_FOR_TYPE[0] * 3 * 2 / 4;
        assertEquals(hp, enemy.hp, 1e-9);
        assertTrue(enemy.x > 11.4, "knocked back");

        enemy.x = 11.4;
        // At cooldown - 1 turns the action is still refused; one more turn lets it through.
        game.turn += C.ACTION_COOLDOWN[0] - 1;
        p.action();
        assertEquals(hp, enemy.hp, 1e-9);
        game.turn++;
        p.action();
        assertTrue(enemy.hp < hp);
    }

    @Test
    void theSweepHitsEnemiesAroundItsProbeAndSparesAllies()
    {
        becomeType(1);
        Entity enemy = TestGame.unit(11.25, 10.5, 1);
        Entity other = TestGame.unit(10.95, 10.0, 2);
        // The enemy stands ahead, the team-2 unit off to one side and the team-0 ally on the other
        // side.
        Entity ally = TestGame.unit(10.95, 11.0, 0);
        p.action();
        assertTrue(enemy.hp < 1);
        assertTrue(other.hp < 1);
        assertEquals(1, ally.hp);
    }

    @Test
    void anArrowFliesOneAtATimePastAlliesIntoTheFirstEnemy()
    {
        becomeType(2);
        Entity ally = TestGame.unit(11.5, 10.5, 0);
        Entity enemy = TestGame.unit(12.5, 10.5, 1);
        p.action();
        // The shot's turn is kept. An action 100 turns later leaves it unchanged while the arrow
        // is still flying.
        int shot = p.turnLastAction;
        game.turn += 100;
        p.action();
        assertEquals(shot, p.turnLastAction);
        // Updating stops when the arrow is gone or has run for its full life.
        for (int i = 0; i < C.ARROW_LIFE && p.pExists; i++) p.update(game.input);
        assertEquals(1, ally.hp);
        assertTrue(enemy.hp < 1);
        assertFalse(p.pExists);
    }

    @Test
    void aSpellExplodesThreeTimesOverEnemiesAndSparesAllies()
    {
        becomeType(3);
        Entity enemy = TestGame.unit(12.1, 10.5, 1);
        Entity ally = TestGame.unit(12.1, 10.9, 0);
        // High hp and defence 1 let all three explosions land without killing the enemy or
        // dividing the damage.
        enemy.hp = 10;
        enemy.defense = 1;
        p.action();
        for (int i = 0; i < C.SPELL_LIFE; i++) p.update(game.input);
        assertEquals(10 - 3 * C.BASE_DAMAGE_FOR_TYPE[3] * p.loyaltyMultiplier, enemy.hp, 1e-9);
        assertEquals(1, ally.hp);
    }
}
