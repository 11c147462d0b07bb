/*
 * Contract for drawing an entity using Slick's container and graphics.
 */
package unnamed;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

interface EntityRenderer
{
	public void render(Entity en, GameContainer gc, Graphics g);
}
