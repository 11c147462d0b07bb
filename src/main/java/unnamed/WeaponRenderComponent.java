/*
 * Draws an entity's attack effect at its position, scaled by C.TILE_SIZE. Types 0, 1 and 3 draw a
 * frame from ATTACKS[type], rotated to the facing (fx, fy), and type 2 draws a small dot in the
 * entity's colour. Nothing is drawn once the entity no longer exists.
 */
package unnamed;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

public class WeaponRenderComponent {
	
	private final Entity e;
	Animation[] ATTACKS;
	
	public WeaponRenderComponent(Entity e) {
		this.e = e;
		// Holds the same array object as G.ATTACKS, indexed by e.type, so it needs entries at
		// indexes 0, 1 and 3.
		ATTACKS = G.ATTACKS;
	}

	public void render(GameContainer gc, Graphics g) {
		if (!e.exists) return;
		g.setColor(e.getColor());
		if (e.type == 0) {
			// Frame 0 or 1 is chosen at random on each call, so the effect flickers; type 1 picks
			// among three frames and type 3 always uses frame 0.
			Image attack = directionality(ATTACKS[e.type].getImage(U.R.nextInt(2)));
			// For example, with px = 2 and facing left, x is (2 - 0.6) tiles; facing up, the y
			// offset grows from 0.3 to 0.4 tiles.
			if (e.fx < 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.6f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else if (e.fx > 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.4f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else if (e.fy > 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.5f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.5f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.4f * C.TILE_SIZE);				
			}

		} else if (e.type == 1) {
			Image attack = directionality(ATTACKS[e.type].getImage(U.R.nextInt(3)));
			if (e.fx < 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.6f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else if (e.fx > 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.4f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else if (e.fy > 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.5f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.5f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.4f * C.TILE_SIZE);				
			}
		} else if (e.type == 2) {
			// A dot 0.2 tiles wide, centred on (px, py).
			g.fillOval((float) e.px * C.TILE_SIZE - 0.1f * C.TILE_SIZE,
					(float) e.py * C.TILE_SIZE - 0.1f * C.TILE_SIZE, 0.2f
							* C.TILE_SIZE, 0.2f * C.TILE_SIZE);
		} else if (e.type == 3) {
			Image attack = directionality(ATTACKS[e.type].getImage(0));
			if (e.fx < 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.6f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else if (e.fx > 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.4f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else if (e.fy > 0) {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.5f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.3f * C.TILE_SIZE);
			} else {
				attack.draw((float) (e.px * C.TILE_SIZE - 0.5f * C.TILE_SIZE),
						(float) e.py * C.TILE_SIZE - 0.4f * C.TILE_SIZE);				
			}
		}
		// Set even when the type matches no branch.
		e.pDrawn = true;
	}
	
	/**
	 * Rotates a copy of the frame, not the frame held in ATTACKS. The angle steps by 45 degrees:
	 * up (or no facing) gives 0, fx > 0 with fy < 0 gives 45, and right gives 90.
	 */
	private Image directionality(Image i) {
		Image iCopy = i.copy();
		if (e.fy == 0) {
			if (e.fx > 0) {
				iCopy.setRotation(90);
			} else if (e.fx < 0) {
				iCopy.setRotation(-90);
			} else {
				iCopy.setRotation(0);
			}
		} else if (e.fy > 0) {
			if (e.fx > 0) {
				iCopy.setRotation(135);
			} else if (e.fx < 0) {
				iCopy.setRotation(225);				
			} else {
				iCopy.setRotation(-180);				
			}
		} else if (e.fy < 0) {
			if (e.fx > 0) {
				iCopy.setRotation(45);
			} else if (e.fx < 0) {
				iCopy.setRotation(315);
			} else {
				iCopy.setRotation(0);
			}
		}
		return iCopy;
	}

}
