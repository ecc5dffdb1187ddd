/*
 * Entity backed by an optional physics body. initialize stores this entity as the body's user
 * data, destroy removes the body from the world, and getPosition reads the body or returns null
 * without one.
 */
package GameEngine;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;

public abstract class PhysicsEntity extends Entity
{
	protected Body entityBody;
	
	public void initialize(Vec2 position)
	{
		// A subclass must create entityBody before this runs, or the link is never made.
		if(this.entityBody != null)
		{
			this.entityBody.setUserData(this);
		}
	}
	
	public void destroy()
	{
		if(this.entityBody != null)
		{
			this.getWorld().destroyBody(this.entityBody);
		}
	}
	
	public Vec2 getPosition()
	{
		if(this.entityBody != null)
		{
			return this.entityBody.getPosition();
		}
		else
		{
			return null;
		}
	}
	
	protected World getWorld()
	{
		return entityManager.getGameScreen().getWorld();
	}
}
