package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sf.javaml.core.kdtree.KeySizeException;

import org.newdawn.slick.Color;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

/**
 * Static helpers for geometry, spatial queries, colour conversion and resource loading; it is
 * never instantiated.
 */
public class U {

	/**
	 * One shared generator, also used by WeaponRenderComponent to pick attack frames.
	 */
	public static final Random R = new Random();

	/**
	 * Find the distance between two points
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static double dist(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static double dist(Entity a, Entity b) {
		return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
	}

	/**
	 * Unit vector from source towards dest. When both share a position, len is 0 and both
	 * components come out NaN.
	 */
	public static double[] vector(Entity source, Entity dest) {
		double len = dist(source, dest);
		return new double[] { (dest.x - source.x) / len,
							  (dest.y - source.y) / len };
	}

	/**
	 * Determine if 2 entities collide
	 * @param a
	 * @param b
	 * @return
	 */
	public static boolean collide(Entity a, Entity b) {
		// Squared distances are compared, so no square root is needed. The test is strict: radii
		// 0.5 and 0.5 with centres exactly 1 apart do not collide.
		if ((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) < (a.r + b.r)
				* (a.r + b.r))
			return true;

		return false;
	}

	/**
	 * Determine if a point (x,y) collides with any entities or boulders
	 * on the map.
	 * @param x
	 * @param y
	 * @param radius
	 * @param entityToIgnore
	 * @return
	 */
	public static boolean collideAll(double x, double y, double radius, Entity entityToIgnore) {
		// The circle is approximated by its bounding square for the tile test.
		Rectangle rect = new Rectangle((float)(x - radius), (float)(y - radius),
				(float)(2 * radius), (float)(2 * radius));
		// Scans every tile offset up to ceil(radius) on each axis; radius 0.4 gives ir 1, a 3x3
		// block.
		int ir = (int) Math.ceil(radius);
		for (int dx = -ir; dx <= ir; dx++)
		for (int dy = -ir; dy <=ir; dy++) {
			if (!MinaGame.MAIN.gameMap.isGrass(x + dx, y + dy)) {
				// A blocked tile is the unit square at the floored coordinates.
				Shape s = new Rectangle((float) Math.floor(x + dx), (float) Math.floor(y + dy), 1f, 1f);
				if (rect.intersects(s)) return true;
			}
		}

		// The tree is queried only when the entity list is not empty.
		if (MinaGame.MAIN.entities.size() > 0) try {
			// The search window is a fixed 4 units each way whatever the radius, so an entity
			// centred farther off on either axis is never tested.
			Object[] objs = MinaGame.MAIN.kdtree.range(new double[] { x - 4, y - 4 }, new double[] { x + 4, y + 4 });
			for (Object o : objs) {
				Entity en = (Entity) o;
				if (en != entityToIgnore && en.isAlive() && dist(x, y, en.x, en.y) < radius + en.r) {
					return true;
				}
			}
		} catch (KeySizeException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean collideAll(Entity en) {
		return collideAll(en.x, en.y, en.r, en);
	}

	public static Entity getNearestEnemy(double x, double y, int team) {
		return getNearestEnemy(x, y, team, 8.0);
	}

	/**
	 * The tree returns a square of half-side r, and no distance cutoff is applied after it. With r
	 * 8, an enemy in a corner about 11.3 away can still be returned.
	 */
	public static Entity getNearestEnemy(double x, double y, int team, double r) {
		Entity ret = null;
		double bestDist = Double.MAX_VALUE;
		try {
			Object[] objs = MinaGame.MAIN.kdtree.range(new double[] { x - r, y - r }, new double[] { x + r, y + r });
			for (Object o : objs) {
				Entity en = (Entity) o;
				if (en.isAlive() && en.team != team) {
					double dist = dist(x, y, en.x, en.y);
					// Strict comparison, so ties keep the first entity the tree reported. Returns
					// null if no live enemy is found.
					if (dist < bestDist) {
						bestDist = dist;
						ret = en;
					}
				}
			}
		} catch (IllegalArgumentException | KeySizeException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static Entity getNearestAlly(double x, double y, int team, double r) {
		Entity ret = null;
		double bestDist = Double.MAX_VALUE;
		try {
			Object[] objs = MinaGame.MAIN.kdtree.range(new double[] { x - r, y - r }, new double[] { x + r, y + r });
			for (Object o : objs) {
				Entity en = (Entity) o;
				if (en.isAlive() && en.team == team) {
					double dist = dist(x, y, en.x, en.y);
					// The unit standing at (x, y) is the one asking, not an ally.
					if (dist > 0 && dist < bestDist) {
						bestDist = dist;
						ret = en;
					}
				}
			}
		} catch (IllegalArgumentException | KeySizeException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The square query is trimmed to the circle, inclusive of distance exactly r.
	 */
	public static ArrayList<Entity> getEntitiesWithin(double x, double y, double r) {
		ArrayList<Entity> ret = new ArrayList<Entity>();
		try {
			Object[] objs = MinaGame.MAIN.kdtree.range(new double[] { x - r, y - r }, new double[] { x + r, y + r });
			for (Object o : objs) {
				Entity en = (Entity) o;
				if (en.isAlive()) {
					double dist = dist(x, y, en.x, en.y);
					if (dist <= r) {
						ret.add(en);
					}
				}
			}
		} catch (IllegalArgumentException | KeySizeException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * (x, y) is the lower corner. Every live entity inside the rectangle is kept, with no distance
	 * filter.
	 */
	public static ArrayList<Entity> getEntitiesWithin(double x, double y, double w, double h) {
		ArrayList<Entity> ret = new ArrayList<Entity>();
		try {
			Object[] objs = MinaGame.MAIN.kdtree.range(new double[] { x, y }, new double[] { x + w, y + h });
			for (Object o : objs) {
				Entity en = (Entity) o;
				if (en.isAlive()) {
					ret.add(en);
				}
			}
		} catch (IllegalArgumentException | KeySizeException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Converts a point in the HSB color space to a color in the RGB colorspace
	 * @param h hue 0-1
	 * @param s saturation 0-1
	 * @param b brightness 0-1
	 * @return Color in RGB space corresponding
	 */
	public static Color hsbToColor(float h, float s, float b) {
		return hsbToColor(h, s, b, 1.0f);
	}

	/**
	 * Converts a point in the HSB color space to a color in the RGB colorspace
	 * @param h hue 0-1
	 * @param s saturation 0-1
	 * @param b brightness 0-1
	 * @param a opacity 0-1
	 * @return Color in RGB space corresponding
	 */
	public static Color hsbToColor(float h, float s, float b, float a) {
		java.awt.Color c = java.awt.Color.getHSBColor(h, s, b);
		// Alpha is truncated, not rounded: 0.5 gives 127.
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), (int)(a * 255));
	}

	/**
	 * Opens a resource from the classpath. If it is not found and the path
	 * starts with "res/", retries without that prefix.
	 * @param file_path
	 * @return
	 */
	public static InputStream open(String file_path) {
		// Returns null when neither path resolves. For example, "res/img/a.png" is retried as
		// "img/a.png".
		InputStream is = U.class.getClassLoader().getResourceAsStream(file_path);
		if (is == null) {
			if (file_path.startsWith("res/")) {
				file_path = file_path.substring(4);
			}
			is = U.class.getClassLoader().getResourceAsStream(file_path);
		}
		return is;
	}

	/**
	 * Orders entries by ascending value. Collections.sort is stable, so equal values keep the
	 * map's iteration order, and the LinkedHashMap preserves the sorted order.
	 */
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(
			Map<K, V> map) {
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(
				map.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return (o1.getValue()).compareTo(o2.getValue());
			}
		});

		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Map.Entry<K, V> entry : list)
			result.put(entry.getKey(), entry.getValue());

		return result;
	}

	private U() {};

}
