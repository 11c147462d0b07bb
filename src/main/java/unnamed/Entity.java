/*
 * Simulates one unit or tree on the tile grid: its position in tiles, an eight-way facing, health,
 * team stats and one attack effect at a time, kept in the p-prefixed fields. Each update clears
 * the per-turn move flag, counts down a corpse, regenerates health, runs runAI for non-Player
 * entities, then advances any arrow or spell. move and action carry out steering and attacks.
 * takeDamage scales damage and knocks the target back; on death it hands out experience that may
 * upgrade the type, after which resetUnitTypeSpecificVariables re-derives the per-type stats from
 * the team multipliers.
 */
package unnamed;

import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Input;

public class Entity {
	
	static int totalEntities = 0;
	
	int id;
	
	boolean exists;
	
	int corpseCounter;
	private boolean alive;
	
	double x; //all coordinates are in tiles
	double y;
	
	double r;
	int fx;
	int fy;
	
	double speed;
	boolean isMoving;
	boolean tookDamage;
	
	double hp;
	double maxHP;
	
	double attack;
	double defense;

	double upgradeRate;
	
	double regen; //per turn
	double regenMultiplier;
	
	double speedMultiplier; //general entity move speed multiplier
	
	double absorbRate;
	
	int exp;
	int type;
	int team;
	float hue;
	
	boolean pExists;
	boolean pDrawn;
	double px;
	double py;
	double pvx;
	double pvy;
	int pTurns;
	
	int turnLastAction;
	
	double loyaltyMultiplier;
	
	int[] aiState;
	
	//stats
	int killCounter; //How many kills
	double damageDone; 
	int unitsAbsorbed; //How many team conversions converted by
	
	
	boolean treeEnt;

	
	public final EntityRenderComponent er;
	public final WeaponRenderComponent wr;
	
	public Entity(double x, double y, int team, boolean treeEnt)
	{
		
		id = totalEntities++;
		exists = true;
		this.x = x;
		this.y = y;
		this.treeEnt = treeEnt;
		
		
		maxHP = C.MAX_HP_FOR_ALL_UNITS;
		hp = maxHP;
		exp = 0;
		type = 0;
		
		this.team = team;
		this.hue = C.HUE_FOR_TEAM(team);
		
		corpseCounter = -1;
		
		this.fx = 0;
		this.fy = 1;
		
		isMoving = false;
		pExists = false;
		px = -1;
		py = -1;
		
		turnLastAction = Integer.MIN_VALUE;
		
		loyaltyMultiplier = 1;
		attack = 1;
		
		alive = true;
		
		absorbRate = C.INITIAL_ABSORB_RATE;

		
		aiState = new int[16];
		
		// Requires the team's teamData entry to exist already; its values override the defaults
		// set above.
		SpawningSystem.TeamData td = MinaGame.MAIN.spawn.teamData.get(team);
		attack = td.baseAttack;
		defense = td.baseDefense;
		speedMultiplier = td.baseSpeedMultiplier;
		upgradeRate = td.baseUpgradeRate;
		regenMultiplier = td.baseRegenMuliplier;
		
		resetUnitTypeSpecificVariables();
		
		killCounter = 0;
		damageDone = 0;
		unitsAbsorbed = 0;
		
		this.er = new EntityRenderComponent(this);
		this.wr = new WeaponRenderComponent(this);
	}
	
	public boolean isAlive()
	{
		return alive;
	}
	
	//wiggle = if the direct step is blocked, try directions rotated by 45 and 90 degrees
	public boolean move(double dx, double dy, boolean wiggle)
	{		
		// isMoving limits each entity to one move per update, because update clears it first;
		// knockback calls moveHelper directly and bypasses this limit.
		if (dx == 0 && dy == 0) return false;
		if (!this.isAlive()) return false;
		if (treeEnt) return false;

		

		
		if (this.isMoving) return false;
		else this.isMoving = true;
		
		// A zero dx is nudged positive, so dy alone decides between up and down. The slope bands
		// then pick one of eight facings: dx=-1, dy=2 gives t=2 and the facing (-1, 1).
		if(dx == 0) dx = 0.00001;
		if (dx > 0)
		{
			double t = dy / dx;
			if (t > 2.414)
			{
				fx = 0;
				fy = 1;
			}else if (t > 0.414)
			{
				fx = 1;
				fy = 1;
			}else if (t > -0.414)
			{
				fx = 1;
				fy = 0;
			}else if (t > -2.414)
			{
				fx = 1;
				fy = -1;
			}else
			{
				fx = 0;
				fy = -1;
			}
		}else
		{
			double t = -dy / dx;
			if (t > 2.414)
			{
				fx = 0;
				fy = 1;
			}else if (t > 0.414)
			{
				fx = -1;
				fy = 1;
			}else if (t > -0.414)
			{
				fx = -1;
				fy = 0;
			}else if (t > -2.414)
			{
				fx = -1;
				fy = -1;
			}else
			{
				fx = 0;
				fy = -1;
			}
		}		
				
		if (wiggle)
		{
			// The step is scaled to length speed and tried directly, then rotated 45 and then 90
			// degrees toward one randomly chosen side.
			double sq2 = Math.sqrt(2);
			double d = Math.sqrt(dx*dx + dy*dy);
			dx *= speed / d;
			dy *= speed / d;
			boolean moved = moveHelper(dx, dy);
			if (moved) return true;
			if (Math.random() < 0.5)
			{
				moved = moveHelper((dx-dy)/sq2, (dx+dy)/sq2);
				if (!moved) moved = moveHelper(-dy, dx);		
			}else
			{
				moved = moveHelper((dx+dy)/sq2, (dy-dx)/sq2);
				if (!moved) moved = moveHelper(dy, -dx);		
			}
			return moved;	
		}else
		{							
			// Without wiggle only the facing counts: each nonzero axis moves speed/d, the axes are
			// tried in random order, and the move succeeds if either axis moves.
			double d = Math.sqrt(fx*fx + fy*fy);
			boolean moved;
			if (Math.random() < 0.5)
			{
				boolean b1 = fx != 0 && moveHelper(fx * speed / d, 0);
				boolean b2 = fy != 0 && moveHelper(0, fy * speed / d);
				moved = b1 || b2;
			}
			else
			{
				boolean b1 = fy != 0 && moveHelper(0, fy * speed / d);
				boolean b2 = fx != 0 && moveHelper(fx * speed / d, 0);
				moved = b1 || b2;
			}
			return moved;
		}
	}
	
	private boolean moveHelper(double dx, double dy)
	{
		double tx = x + dx;
		double ty = y + dy;
		if (U.collideAll(tx, ty, r, this)) return false;
		this.x = tx; 
		this.y = ty;
		return true;
	}
	
	/**
	 * Attack 'in the direction you're facing'
	 */
	public void action()
	{
		if (!isAlive()) return;
		// A type 0 unit that acted at turn 100 may act again at turn 125.
		if (MinaGame.MAIN.turn < turnLastAction + C.ACTION_COOLDOWN[type]) return;


		
		double d = Math.sqrt(fx*fx + fy*fy);
		
		// Here pExists only marks a 10-turn swing, during which the renderer hides the weapon.
		if (type == 0)
		{
			pDrawn = false;
			pExists = true;
			pTurns = 10;
			px = x + fx/d*0.6;
			py = y + fy/d*0.6;
			
			Entity enemy = U.getNearestEnemy(px, py, team);
			if (enemy != null && U.dist(enemy.x, enemy.y, px, py) - enemy.r < 0.15)
			{
				enemy.takeDamage(this, C.BASE_DAMAGE_FOR_TYPE[this.type]);
				S.HIT.play(enemy);
			}
		}
		else if (type == 1)
		{
			pDrawn = false;
			pExists = true;
			pTurns = 10;
			px = x + fx/d*0.45;
			py = y + fy/d*0.45;		
			
			
			// Type 1 hits every enemy whose edge lies within 0.55 of a point 0.45 tiles ahead.
			ArrayList<Entity> entities = U.getEntitiesWithin(px, py, 3);
			
			for (Entity en: entities)
			{
				if (en.team == team) continue;
				if (en == null || U.dist(en.x, en.y, px, py) - en.r >= 0.55) continue;
				en.takeDamage(this, C.BASE_DAMAGE_FOR_TYPE[this.type]);
				S.HIT.play(en);
			}						
		}
		else if (type == 2)
		{
			// At most one arrow or spell flies at a time; this early return leaves turnLastAction
			// unchanged.
			if (pExists) return;
			pExists = true;
			pTurns = C.ARROW_LIFE;
			px = x + fx/d*r;
			py = y + fy/d*r;
			pvx = fx/d * C.ARROW_SPEED;
			pvy = fy/d * C.ARROW_SPEED;
		}
		else if (type == 3)
		{
			if (pExists) return;
			pExists = true;
			pTurns = C.SPELL_LIFE;
			px = x + fx/d*r;
			py = y + fy/d*r;
			pvx = fx/d * C.SPELL_SPEED;
			pvy = fy/d * C.SPELL_SPEED;	
		}
		
		turnLastAction = MinaGame.MAIN.turn;
	}
	
	public void heal(double amount)
	{
		if (!this.isAlive()) return;
		hp += amount;
		if (hp > maxHP) hp = maxHP;
	}
	
	public void takeDamage(Entity source, double damage)
	{
		if (!this.isAlive()) return;
		
		MinaGame.MAIN.GS.drawSmallSplat(this);
		// With base damage 0.20, attack 1.2 and defense 0.8, the damage becomes 0.30 before hp
		// drops. A killed unit gets no knockback, since knockback skips dead entities.
		damage *= source.loyaltyMultiplier;
		damage *= source.attack / defense;
		source.damageDone += damage;
		hp -= damage;
		tookDamage = true;
		if (hp <= 1e-8) die(source);
		
		knockback(source, C.KNOCKBACK_DIST);
	}
	
	public void knockback(Entity source, double dist)
	{
		if (!this.isAlive()) return;
		double[] v = U.vector(source, this);
		moveHelper(v[0] * dist, v[1] * dist);
	}
	
	private void die(Entity killer)
	{
		hp = 0;
		this.alive = false;
		corpseCounter = C.TURNS_CORPSE_STAYS_AROUND;
		killer.killCounter++;
		killer.giveExp(this);
		
		// Besides the killer, one random entity of the dead unit's team near the killer also gets
		// experience.
		ArrayList<Entity> entities = U.getEntitiesWithin(killer.x, killer.y, C.EXP_SPILL_RADIUS);
		ArrayList<Entity> al = new ArrayList<Entity>();
		for (Entity en: entities)
		{
			if (en.team != this.team) continue;
			al.add(en);
		}
		if (!al.isEmpty()) al.get((int) (Math.random() * al.size())).giveExp(this);
		MinaGame.MAIN.GS.drawLargeSplat(this);
	}
	
	private void giveExp(Entity entityKilled)
	{
		this.exp++;
		if (type < 3)
		{
			// A type 0 unit with upgradeRate 1 upgrades with probability 1/5; type 3 never
			// upgrades.
			if (Math.random() < 1./(C.EXP_FOR_LEVEL[this.type + 1] * this.upgradeRate)) upgrade(); 
		}
	}
	protected void upgrade()
	{
		type++;
		resetUnitTypeSpecificVariables();
	}
	
	protected void resetUnitTypeSpecificVariables()
	{
		exp = 0;
		pExists = false;
		turnLastAction = Integer.MIN_VALUE;
		// A type 0 speed of 0.018 with multiplier 1.5 gives 0.027 tiles per turn.
		speed = C.UNIT_SPEED[type] * speedMultiplier;
		regen = C.UNIT_REGEN[type] * regenMultiplier;
		r = C.UNIT_RADIUS[type];
	}
	
	/**
	 * AI state:
	 * aiState[0] == 1 -> spreading out from a crowd
	 * aiState[1] == 1 -> regrouping with allies
	 * Otherwise fights nearby enemies or follows the team's migration.
	 */
	
	public void runAI()
	{
		if (!this.isAlive()) return;
		
		SpawningSystem.TeamData td = MinaGame.MAIN.spawn.teamData.get(team);
		// Regrouping heads to the nearest ally within 8 tiles, or home to sx, sy if there is none,
		// and ends once within 3 tiles of that ally.
		if (aiState[1] == 1)
		{
			Entity ally = U.getNearestAlly(x, y, team, 8);
			if (ally == null) this.move(td.sx - this.x, td.sy - this.y, true);
			else
			{
				this.move(ally.x - this.x, ally.y - this.y, true);
				if (U.dist(this, ally) < 3) aiState[1] = 0;
			}
			return;
		}
		
		Entity ally = U.getNearestAlly(x, y, team, 5);
		if (ally == null) aiState[1] = 1;		
		
		Entity en = U.getNearestEnemy(x, y, team, 3);
		if (en != null)
		{
			double dist = U.dist(this, en);
			double dx = en.x - this.x;
			double dy = en.y - this.y;
			
			ArrayList<Entity> entities = U.getEntitiesWithin(x, y, 3.5);

			// s counts allies minus enemies within 3.5 tiles, the unit itself included.
			int s = 0;
			for (Entity e: entities)
			{
				if (e.team == team) s++;
				else s--;
			}			
			// Ranged types back off from enemies 1 to 2 tiles away and mostly hold still when
			// under 1 tile. For example, type 2 at distance 2.5 advances and, since 2.5 - 0.35 <
			// 3.0, fires.
			if (s >= 0 && (type < 2 || dist > 2 || dist < 1)) //includes self
			{
				if (type < 2 || dist > 2 || Math.random() < 0.05) this.move(dx, dy, true);
				double[] threshold = {0.6, 0.9, 3.0, 2.5};
				if (dist - en.r < threshold[type]) this.action(); 
				return;
			}
			else this.move(-dx, -dy, true);
			return;
		}		
		
		// The radius widens to 1.5 while spreading, so units part fully. More than one entry means
		// a neighbour besides itself, and each neighbour pushes with strength 1/d.
		ArrayList<Entity> entities = U.getEntitiesWithin(x, y, aiState[0] == 1 ? 1.5 : 0.7);
		
		if (entities.size() > 1)
		{
			aiState[0] = 1;
			double dx = 0;
			double dy = 0;
			for (Entity e: entities)
			{
				if (e == this) continue;
				double d = U.dist(e, this);
				dx += (x - e.x)/d/d;
				dy += (y - e.y)/d/d;	
			}			
			this.move(dx, dy, true);
			return;
		}

		aiState[0] = 0;
		// 80% of turns follow the team's migration vector, and 20% head home to sx, sy.
		if (Math.random() < 0.8)
		{
			this.move(td.tx - td.sx, td.ty - td.sy, true);
		}else this.move(td.sx - this.x, td.sy - this.y, true);
	}
	
	public void update(Input input)
	{
		isMoving = false;
		
		//corpse/body stuff
		if (this.corpseCounter > 0) corpseCounter--;
		// corpseCounter stays -1 while alive, so only a dead entity whose countdown has ended
		// stops existing.
		if (this.corpseCounter <= 0 && !this.isAlive()) this.exists = false;
		
		//basic stat stuff
		this.heal(this.regen);
		
		//AI	
		if (!(this instanceof Player)) runAI();

		if (pExists)
		{
			pTurns--;
			if (pTurns <= 0)
			{
				pExists = false;
			}else
			{
				// An arrow gets up to 39 moves, about 3.1 tiles. It ends off grass or on the first
				// enemy hit, and a hit returns from update.
				if (type == 2)
				{
					px += pvx;
					py += pvy;
					
					if (!MinaGame.MAIN.gameMap.isGrass(px, py)) pExists = false;
					ArrayList<Entity> entities = U.getEntitiesWithin(px, py, 2);
					for (Entity en : entities)
					{
						if (en.team == team) continue;
						if (U.dist(px, py, en.x, en.y) <= en.r + 0.1)
						{
							pExists = false;
							en.takeDamage(this, C.BASE_DAMAGE_FOR_TYPE[this.type]);
							return;
						}
					}
				}
				else if (type == 3)
				{
					px += pvx;
					py += pvy;
					// Damage pulses land at pTurns 45, 25 and 5 of a 50-turn spell.
					if (pTurns % C.SPELL_DAMAGE_CYCLE == 5)
					{
						ArrayList<Entity> entities = U.getEntitiesWithin(px, py, 2 + C.SPELL_EXPLOSION_RADIUS);
						for (Entity en : entities)
						{
							if (en.team == team) continue;
							if (U.dist(px, py, en.x, en.y) <= en.r + C.SPELL_EXPLOSION_RADIUS)
							{
								en.takeDamage(this, C.BASE_DAMAGE_FOR_TYPE[this.type]);
							}							
						}					
						return;
					}
				}
			}
		}
	}
	
	public Color getColor()
	{
		// Dead entities fade to BASE_SATURATION; living ones use full saturation.
		if (!isAlive()) return C.COLOR_FOR_HUE(hue);
		return U.hsbToColor(hue, 1, 0.9f);
	}

}
