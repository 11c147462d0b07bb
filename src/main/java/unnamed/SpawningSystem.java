/*
 * Creates teams and places their units. The constructor makes C.INIT_NUM_TEAMS teams; init places
 * the player on team 0 and then spawns the initial units round-robin across teams. Each turn, step
 * may found a new team with a burst of units and lets every team of two or more living members
 * spawn more, sometimes upgraded. Each spawn goes into MinaGame.MAIN.entities and
 * MinaGame.MAIN.kdtree at once.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.HashMap;

import net.sf.javaml.core.kdtree.KeyDuplicateException;
import net.sf.javaml.core.kdtree.KeySizeException;

public class SpawningSystem
{
    GameMap gameMap;
    HashMap<Integer, TeamData> teamData;

    static class TeamData
    {
        /**
         * The counter hands out ids 0, 1, 2 and so on, matching the teamData keys; id 0 is the
         * player's team.
         */
        static int totalTeams = 0;
        int id;
        double sx, sy; // spawn point
        double tx, ty; // target point

        int size;
        int[] typeSize;

        int startTurn;

        double baseAttack; // attack at start
        double baseDefense; // defense at start
        double baseSpeedMultiplier;
        double baseRegenMuliplier;
        double baseUpgradeRate;

        TeamData()
        {
            this.id = totalTeams++;
            this.startTurn = MinaGame.MAIN.turn;
            // -1 marks "unset"; updateCenter replaces an unset target with the first centroid.
            sx = sy = tx = ty = -1;
            size = 0;
            baseAttack = baseDefense = baseSpeedMultiplier = baseRegenMuliplier = baseUpgradeRate = 1.0;
            // Indexed by entity type, so types must lie in 0..3.
            typeSize = new int[4];
        }

        /**
         * Moves the spawn point (sx, sy) to the mean position of living members; with no living
         * members the old point stays. Once the centroid is within U.dist 5 of the target, a new
         * random target on the map is picked with chance 1/C.TURNS_PER_MIGRATION per call.
         */
        public void updateCenter()
        {
            double sumx=0, sumy=0;
            size=0;
            for ( int i=0; i<4; i++ )
                typeSize[i] = 0;
            for ( Entity en : MinaGame.MAIN.entities.values() )
            {
                if ( en.team != id ) continue;
                if ( !en.isAlive() ) continue;
                sumx += en.x;
                sumy += en.y;
                size++;
                typeSize[en.type]++;
            }
            if ( size > 0 )
            {
                sx = sumx / size;
                sy = sumy / size;
                if ( tx == -1 ) tx = sx;
                if ( ty == -1 ) ty = sy;
                if ( U.dist(sx, sy, tx, ty) < 5 && Math.random() < 1/(double) C.TURNS_PER_MIGRATION )
                {
                    tx = Math.random() * MinaGame.MAIN.gameMap.getXSize();
                    ty = Math.random() * MinaGame.MAIN.gameMap.getYSize();
                }
            }
        }
    }

    public SpawningSystem(GameMap gameMap)
    {
        this.gameMap = gameMap;
        teamData = new HashMap<Integer, TeamData>();
        for ( int i=0; i<C.INIT_NUM_TEAMS; i++ )
            newTeam();
    }

    public void init()
    {
        spawnPlayer();

        for ( int n=0; n<C.INIT_SPAWN_NUM_UNITS; n++ )
        {
            for ( int i=0; i<C.INIT_NUM_TEAMS; i++ )
            {
                spawnUnit(i);
            }
        }
    }

    /**
     * Of 5 random points, keeps the one with the largest minimum U.dist to existing spawn points;
     * for the first team the value is Double.MAX_VALUE, so the first try wins.
     */
    private int newTeam()
    {
        double bestSX = -1;
        double bestSY = -1;
        double bestValue = -1;
        for ( int tries=0; tries<5; tries++ )
        {
            double sx = Math.random() * gameMap.getXSize();
            double sy = Math.random() * gameMap.getYSize();

            double value = Double.MAX_VALUE;
            for ( TeamData td : teamData.values() )
            {
                value = Math.min(value, U.dist(sx, sy, td.sx, td.sy));
            }
            if ( value > bestValue )
            {
                bestValue = value;
                bestSX = sx;
                bestSY = sy;
            }
        }
        TeamData td = new TeamData();
        td.sx = bestSX;
        td.sy = bestSY;

        // Other teams get stats around t, the mean of the highest base attack and the highest base
        // defense found among existing teams. Attack and defense scale by 2^(r*2-1.5), between
        // about 0.35 and 1.41 times t; regen falls in [0.2, 5), speed in [0.67, 1.5) and upgrade
        // rate in [0.33, 3). Team 0 keeps 1.0.
        if ( td.id!=0 ) // team 0 is reserved for the player.
        {
            double bestBaseAttack = 0.0;
            double bestBaseDefense = 0.0;
            for ( TeamData t : teamData.values() )
            {
                bestBaseAttack = Math.max(bestBaseAttack, t.baseAttack);
                bestBaseDefense = Math.max(bestBaseDefense, t.baseDefense);
            }
            double t = (bestBaseAttack + bestBaseDefense) / 2;

            td.baseAttack = t * Math.pow(2, Math.random()*2-1.5);
            td.baseDefense = t * Math.pow(2, Math.random()*2-1.5);
            td.baseRegenMuliplier   = Math.pow(5.0, Math.random()*2-1);
            td.baseSpeedMultiplier  = Math.pow(1.5, Math.random()*2-1);
            td.baseUpgradeRate      = Math.pow(3.0, Math.random()*2-1);
            DecimalFormat df = new DecimalFormat("#.##");
            L.f("New team("+td.id+"): (a="+df.format(td.baseAttack)+", d="+df.format(td.baseDefense)+", r="+df.format(td.baseRegenMuliplier)+", s="+df.format(td.baseSpeedMultiplier)+", u="+df.format(td.baseUpgradeRate)+")");
        }
        teamData.put(td.id, td);
        return td.id;
    }

    /**
     * Up to 10 rounds of 5 tries in a square around the spawn point, the half-width growing from 2
     * by 1.8 each round (2, 3.6, 6.48 and so on); returns null if all 50 spots collide.
     */
    private Entity spawnUnit(int team)
    {
        TeamData td = teamData.get(team);
        double sr = 2; // spawn radius
        int tries = 10;
        while ( tries --> 0 )
        {
            for ( int i=0; i<5; i++ )
            {
                double rx = td.sx + (Math.random()*2*sr - sr);
                double ry = td.sy + (Math.random()*2*sr - sr);

                if ( !U.collideAll(rx, ry, C.UNIT_RADIUS[0], null) )
                {
                    Entity en = new Entity(rx, ry, team, false);
                    MinaGame.MAIN.entities.put(en.id, en);
                    insertEntity(en);
                    return en;
                }
            }
            sr *= 1.8;
        }
        return null;
    }

    /**
     * Starts with half-width 3, grows it by 1.5 per round and loops until a free spot is found; it
     * needs team 0 to exist, and the player's second gene-pool team is 1.
     */
    private void spawnPlayer()
    {
        TeamData td = teamData.get(0);
        double sr = 3; // spawn radius
        while (true)
        {
            for ( int i=0; i<5; i++ )
            {
                double rx = td.sx + (Math.random()*2*sr - sr);
                double ry = td.sy + (Math.random()*2*sr - sr);

                if ( !U.collideAll(rx, ry, C.UNIT_RADIUS[0], null) )
                {
                    Player player = new Player(rx, ry, 0, 1);
                    MinaGame.MAIN.player = player;
                    MinaGame.MAIN.entities.put(player.id, player);
                    insertEntity(player);
                    return;
                }
            }
            sr *= 1.5;
        }
    }

    /**
     * As in updateKDTreeForObjects, a duplicate key prints a stack trace and the entity is left
     * out of the tree.
     */
    private void insertEntity(Entity ent)
    {
        try
        {
            MinaGame.MAIN.kdtree.insert(new double[] {ent.x, ent.y}, ent);
        }
        catch (KeySizeException e)
        {
            e.printStackTrace();
        }
        catch (KeyDuplicateException e)
        {
            e.printStackTrace();
        }
    }

    public void step()
    {
        if ( Math.random() < 1/ (double) C.TURNS_EVERY_NEW_TEAM )
        {
            int team = newTeam();
            for ( int i=0; i<C.INIT_SPAWN_NUM_UNITS; i++ )
                spawnUnit(team);
        }

        for ( TeamData td : teamData.values() )
        {
            td.updateCenter();
            // A team of fewer than two living members never spawns again.
            if ( td.size < 2 ) continue;

            // The spawn chance grows 1% per member and caps at double from size 100; for example,
            // size 30 gives p = 1.3.
            double p = 1.0 + 0.01*td.size;
            if ( p > 2 ) p = 2;

            if ( Math.random() < C.BASE_UNIT_SPAWN_RATE * p )
            {
                Entity en = spawnUnit(td.id);

                if ( en == null ) continue;

                // Chained upgrades, each with a 20% chance and gated by team size and by more than
                // one member of the previous type, so a triple upgrade happens 0.8% of the time
                // when all gates hold; typeSize counts come from updateCenter, before this spawn.
                if ( td.size > 20 && td.typeSize[0] > 1 && Math.random() < 0.2 ) {
                    en.upgrade();
                    if ( td.size > 50 && td.typeSize[1] > 1 && Math.random() < 0.2 ) {
                        en.upgrade();
                        if ( td.size > 125 && td.typeSize[2] > 1 && Math.random() < 0.2 ) {
                            en.upgrade();
                        }
                    }
                }
            }
        }
    }
}
