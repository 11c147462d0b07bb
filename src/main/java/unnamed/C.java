/*
 * Holds global tuning constants as mutable statics, plus helpers that turn a team number into a
 * hue and a hue into a colour. The per-type arrays are indexed by an entity's type, 0 through 3,
 * and the world size is derived from the tile counts times the tile size.
 */
package unnamed;

import org.newdawn.slick.Color;

public class C 
{
	private C() {}
	
	static boolean LOGGER_ON = true;
	
	static boolean FULL_SCREEN = false;
	static int TILE_SIZE = 32;
	static int SCREEN_WIDTH = 1024;
	static int SCREEN_HEIGHT = 768;
	
	static int TILES_WIDTH = 40;
	static int TILES_HEIGHT = 40;
	/**
	 * These are computed once at class load: 40 tiles times 32 pixels gives 1280, and later
	 * changes to TILE_SIZE or the tile counts do not update them.
	 */
	static int WORLD_WIDTH = TILES_WIDTH * TILE_SIZE;
	static int WORLD_HEIGHT = TILES_HEIGHT * TILE_SIZE;
	
	
	static float HUE_FOR_TEAM(int team)
	{
		float[] rotation = new float[]{.30f, .70f, .40f, .80f, .10f, .50f, .90f, .20f, .60f, 0f};
		// Cycles through the ten base hues and adds 0.023 for each full cycle, clamped to 0..1;
		// team 12 gives 0.40 plus 0.023, which is 0.423.
		return (float) Math.max(0, Math.min(1, rotation[team % rotation.length] + .023 * (team / rotation.length)));
	}
	static float BASE_SATURATION = 0.5f;
	static float BASE_BRIGHTNESS = 0.9f;
	static Color COLOR_FOR_HUE(float hue)
	{
		return U.hsbToColor(hue, BASE_SATURATION, BASE_BRIGHTNESS);
	}
	
	static double UNIT_RADIUS[] = {0.35, 0.35, 0.35, 0.35};
	static double UNIT_SPEED[] = {0.018, 0.016, 0.020, 0.025};
	static double UNIT_REGEN[] = {0.0001, 0.0005, 0.0005, 0.001};
	static double INITIAL_ABSORB_RATE = 0.15;
	static double ABSORB_RATE_MULTIPLE_PER_CONVERSION = 0.80;

	static double EXP_SPILL_RADIUS = 3;
	
	static int INIT_SPAWN_NUM_UNITS = 5; //initial unit spawn at beginning of game
	static int INIT_NUM_TEAMS = 3; //initial number of teams
	
	static int TURNS_EVERY_NEW_TEAM = 1000;
	static int TURNS_PER_MIGRATION = 400;
	static double BASE_UNIT_SPAWN_RATE = 0.005;
	

	static int FRAME_SPEED = 150;

	static int TURNS_CORPSE_STAYS_AROUND = 1500; 
	
	static double MAX_HP_FOR_ALL_UNITS = 1;
	static double KNOCKBACK_DIST = 0.5;
	
	static double[] EXP_FOR_LEVEL = new double[]{0, 5, 10, 20};

	
	static int[] ACTION_COOLDOWN = new int[]{25, 40, 40, 50};
	
	static int ARROW_LIFE = 40; //turns that arrow exists
	static double ARROW_SPEED = 0.08;
	
	static int SPELL_LIFE = 50; //turns that spell exists
	static int SPELL_DAMAGE_CYCLE = 20; //turns between each damage explode
	static double SPELL_EXPLOSION_RADIUS = 0.7; //tiles
	static double SPELL_SPEED = 0.05;
	
	static double[] BASE_DAMAGE_FOR_TYPE = new double[]{
		0.05,
		0.20,
		0.50,
		0.25,
	};
}
