/*
 * Drives the user-controlled entity: each update runs the base Entity update, then the arrow keys
 * move it, Z triggers action and X absorbs corpses touching it. Absorbing heals, mixes the
 * corpse's team into genePool, and the player switches to whichever team holds the largest share,
 * taking that team's base stats from the spawning system. A successful action records a shockwave
 * position and time in MinaGame.MAIN.GS.
 */
package unnamed;

import java.util.HashMap;

import org.newdawn.slick.Input;

public class Player extends Entity
{
    static final boolean GOD_MODE = false;
    /**
     * Maps team id to share; shares start summing to 1 and mixIntoGenePool keeps that sum.
     */
    HashMap<Integer, Double> genePool = new HashMap<Integer, Double>();
    public Player(double x, double y, int homeTeam, int otherTeam)
    {
        super(x, y, homeTeam, false);
        genePool.put(homeTeam, 0.75);
        genePool.put(otherTeam, 0.25);
        // Matches the mixIntoGenePool formula for a 0.75 dominant share: -log2(0.25) = 2.
        loyaltyMultiplier = 2.0;
    }

    /**
     * Only dead entities that still exist, other than the player, qualify; each one heals 10% of
     * maxHP and is marked non-existent so it cannot be absorbed twice and later gets removed.
     */
    public void absorb()
    {
        if ( !isAlive() ) return;
        for ( Entity en : MinaGame.MAIN.entities.values() )
        {
            if ( en.isAlive() ) continue;
            if ( !en.exists ) continue;
            if ( en == this ) continue;
            if ( U.collide(en, this) )
            {
                unitsAbsorbed ++;
                heal(maxHP * 0.1);
                mixIntoGenePool(en.team, absorbRate);
                L.f("absorbed " + en.id);
                en.exists = false;
            }
        }
    }

    /**
     * Scales every share by (1 - value), then adds value to team. For example {0:0.75, 1:0.25}
     * absorbing team 2 at 0.2 gives {0:0.6, 1:0.2, 2:0.2}; team 0 stays dominant with
     * loyaltyMultiplier = -log2(0.4) ≈ 1.32. On a tie, the first key in hash order wins.
     */
    private void mixIntoGenePool(int team, double value)
    {
        for ( Integer f : genePool.keySet() )
        {
            genePool.put(f, genePool.get(f) * (1 - value));
        }
        if ( !genePool.containsKey(team) )
            genePool.put(team, 0.0);
        genePool.put(team, genePool.get(team) + value);
        int dominantTeam = -1;
        double dominantTeamValue = -1.0;
        for ( Integer i : genePool.keySet() )
        {
            if ( genePool.get(i) > dominantTeamValue )
            {
                dominantTeamValue = genePool.get(i);
                dominantTeam = i;
            }
        }
        loyaltyMultiplier = -Math.log(1-dominantTeamValue)/Math.log(2);
        convert(dominantTeam);
    }

    /**
     * Does nothing when the team is unchanged; otherwise resets type to 0, loads the new team's
     * base stats, and multiplies absorbRate on every switch.
     */
    private void convert(int newTeam)
    {
        if ( team == newTeam ) return;
        L.f("converted to team " + newTeam);
        team = newTeam;
        hue = C.HUE_FOR_TEAM(team);
        type = 0;
        SpawningSystem.TeamData td = MinaGame.MAIN.spawn.teamData.get(team);
        attack = td.baseAttack;
        defense = td.baseDefense;
        speedMultiplier = td.baseSpeedMultiplier;
        upgradeRate = td.baseUpgradeRate;
        regenMultiplier = td.baseRegenMuliplier;
        resetUnitTypeSpecificVariables();
        absorbRate *= C.ABSORB_RATE_MULTIPLE_PER_CONVERSION;
    }

    @Override
    protected void upgrade()
    {
        super.upgrade();
        L.f("upgraded to type " + type);
    }

    public void takeDamage(Entity source, double damage)
    {
        if ( !GOD_MODE )
            super.takeDamage(source, damage);
    }

    public void knockback(Entity source, double dist) { }

    public void action()
    {
        super.action();
        // After super.action, turnLastAction equal to the current turn is taken to mean the action
        // fired this turn.
        if ( turnLastAction == MinaGame.MAIN.turn )
        {
            MinaGame.MAIN.GS.shockwave = true;
            MinaGame.MAIN.GS.shockwave_time = MinaGame.MAIN.totalDelta;
            MinaGame.MAIN.GS.shockwave_x = x;
            MinaGame.MAIN.GS.shockwave_y = y;
        }
    }

    @Override
    public void update(Input input)
    {
        super.update(input);

        // Opposite keys cancel to zero on that axis.
        double dx = 0;
        double dy = 0;
        if ( input.isKeyDown(Input.KEY_DOWN)  ) dy += 1;
        if ( input.isKeyDown(Input.KEY_UP)    ) dy -= 1;
        if ( input.isKeyDown(Input.KEY_RIGHT) ) dx += 1;
        if ( input.isKeyDown(Input.KEY_LEFT)  ) dx -= 1;

        move(dx, dy, false);

        if ( input.isKeyDown(Input.KEY_Z) )
        {
            action();
        }

        if ( input.isKeyDown(Input.KEY_X) )
        {
            absorb();
        }
    }
}
