/*
 * Owns the entities of one GameScreen. update destroys and drops entities flagged for removal and
 * updates the rest. draw asks the physics world for fixtures near the camera, draws their entities
 * through the callback, then draws the player last.
 */
package GameEngine;

import java.util.ArrayList;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;

public class EntityManager
{
	private GameScreen gameScreen;
	private ArrayList<Entity> entities;
	private DrawQueryCallback drawCallback;
	private Vec2 drawnOffset;
	private int drawnCycle;
	
	public EntityManager(GameScreen gameScreen)
	{
		this.gameScreen = gameScreen;
		this.entities = new ArrayList<Entity>();
		this.drawCallback = new DrawQueryCallback();
		// Margin in simulation units added on every side of the camera rectangle, so entities just
		// off screen are still drawn.
		this.drawnOffset = new Vec2(10.0f, 10.0f);
		this.drawnCycle = 0;
	}
	
	public void update(int timespan)
	{
		for(int i = 0; i < entities.size(); i++)
		{
			Entity entity = entities.get(i);
			if(entity.remove)
			{
				entity.destroy();
				entities.remove(i);
				if(!entities.isEmpty())
				{
					// Steps back so the next pass re-reads index i, which now holds the element
					// after the removed one.
					i--;
				}
			}
			else
			{
				entity.update(timespan);
			}
		}
	}
	
	public void draw()
	{
		this.drawnCycle++;
		AABB drawnRectangle = new AABB(gameScreen.cameraTranslationSim.sub(drawnOffset), gameScreen.cameraTranslationSim.add(gameScreen.cameraSizeSim).add(drawnOffset));
		this.drawCallback.player = gameScreen.getPlayer();
		this.drawCallback.drawnCycle = this.drawnCycle;
		gameScreen.getWorld().queryAABB(this.drawCallback, drawnRectangle);
		//Player drawing
		if(this.drawCallback.player != null)
		{
			this.drawCallback.player.draw();
		}
	}
	
	public void add(Entity entity, Vec2 position)
	{
		entity.entityManager = this;
		entity.initialize(position);
		entities.add(entity);
	}
	
	public GameScreen getGameScreen()
	{
		return this.gameScreen;
	}
	
	public void clear() { this.entities.clear(); }
}
