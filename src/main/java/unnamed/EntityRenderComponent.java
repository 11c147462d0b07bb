/*
 * Draws one entity each frame: a tree as a large sprite with tinted ink, a blob as a
 * facing-dependent animation through the health shader, plus its weapon and team ink. A hit, seen
 * through the entity's tookDamage flag, starts a 10-frame flash, and the flag is cleared after
 * each render.
 */
package unnamed;

import org.newdawn.slick.Animation;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class EntityRenderComponent 
{
	private final Entity e;
	private final Animation[][] BLOBS;
	
	int flashTime;
	Animation[] WEAPONS;
	
	public EntityRenderComponent(Entity entity)
	{
		e = entity;
		// Each component takes its own animation set from G.clone2DAniSet, since render starts,
		// stops and rewinds these animations per entity.
		this.BLOBS = G.clone2DAniSet(G.BLOBS);
		this.WEAPONS = G.WEAPONS;
		this.flashTime = 0;
	}
	
	public void render(GameContainer gc, Graphics g)
	{
		if (!e.exists) return;
		
		// trees are blobs too...ugh... 
		if (e.treeEnt)
		{
			Animation anim = G.TREES[e.type];
			int anim_h = 100;
			int anim_w = 100;
			// The 100-pixel tree is offset 55 left and 88 up, so a tree at x=10 draws from 265.
			float anim_x = (float) e.x * C.TILE_SIZE - 55;
			float anim_y = (float) e.y * C.TILE_SIZE - 88;
			
			anim.draw(anim_x, anim_y, anim_w, anim_h);
			if (e.tookDamage)
			{
				G.TREEINK.drawFlash(anim_x, anim_y, anim_w, anim_h);
			}
			else
			{
				G.TREEINK.draw(anim_x, anim_y, e.getColor());
			}	
			e.tookDamage = false;
			return;				
		}
		
		
		// blob drawing ... ugh >_>
		Animation[] blobset = BLOBS[e.type];
		Animation anim = null;
		
		int anim_h = 32;
		int anim_w = 32;
		
		float blob_x = (float) e.x * C.TILE_SIZE - 16;
		float blob_y = (float) e.y * C.TILE_SIZE - 21;
		
		float anim_x = blob_x;
		float anim_y = blob_y;
		
		float ink_x = anim_x;
		float ink_y = anim_y + 10;
		
		// Blob main entity rendering
		if (e.isAlive())
		{
			// Facing is never (0, 0), so anim is always set. Facing left mirrors the side
			// animation by using width -32 shifted 32 right.
			if (e.fx > 0) {
				anim = blobset[2];
			} else if (e.fx < 0) {			
				anim = blobset[2];
				anim_w = -32;
				anim_x += 32;
			} else if (e.fy > 0) {
				anim = blobset[0]; 
			} else if (e.fy < 0) {
				anim = blobset[1]; 
			}
			if (e.isMoving)
			{
				anim.start();
			}
			else if (flashTime > 0)
			{
				anim.setCurrentFrame(1);
			}
			else
			{
				anim.stop();
				anim.setCurrentFrame(0);
			}
			MinaGame.MAIN.GS.sp_health.bind();
			MinaGame.MAIN.GS.sp_health.setUniform1f("health", (float) (e.hp / e.maxHP));
			MinaGame.MAIN.GS.sp_health.setUniform3f("cc", e.getColor().r, e.getColor().g, e.getColor().b);
			MinaGame.MAIN.GS.sp_health.setUniform1f("team", e.team == MinaGame.MAIN.player.team ? 1f : 0f);
			anim.draw(anim_x, anim_y, anim_w, anim_h, e.getColor());
			if (e.type < 3 && !e.pExists)
			{
				WEAPONS[e.type].draw(blob_x, blob_y);
			}
			
			MinaGame.MAIN.GS.sp_health.unbind();					
		}
		
		// Blob damage-flash ink / team-ink rendering		
		if (e.tookDamage) flashTime = 10;
		
		if (flashTime > 0)
		{
			flashTime--;
			G.INK.drawFlash(ink_x, ink_y, 32f, 32f);
		}
		else
		{
			G.INK.draw(ink_x, ink_y, e.getColor());
		}	
		e.tookDamage = false;
	}
	
}
