/*
 * Base for managed game objects, whose subclasses supply updating, drawing, setup, teardown,
 * position and collision handling. remove asks the manager to destroy the entity, and drawn holds
 * its last draw cycle.
 */
package GameEngine;

import org.jbox2d.common.Vec2;

public abstract class Entity
{
	public EntityManager entityManager;
	public boolean remove = false;
	public int drawn = -1;
	
	public abstract void update(int timespan);
	public abstract void draw();
	
	public abstract void initialize(Vec2 position);
	
	public abstract void destroy();
	
	public abstract Vec2 getPosition();
	
	public abstract void beginCollision(Entity entity);
	public abstract void endCollision(Entity entity);
	
	protected ContentManager getContentManager()
	{
		return entityManager.getGameScreen().getContentManager();
	}
}
