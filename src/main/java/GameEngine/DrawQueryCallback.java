/*
 * Draws each entity whose fixture the world query reports, once per drawnCycle and never the
 * player; returning true lets the query continue.
 */
package GameEngine;

import org.jbox2d.callbacks.QueryCallback;
import org.jbox2d.dynamics.Fixture;

class DrawQueryCallback implements QueryCallback
{
	public Entity player;
	public int drawnCycle;
	
	public DrawQueryCallback()
	{

	}
	
	public boolean reportFixture(Fixture fixture)
	{
		Entity entity = (Entity)fixture.getBody().getUserData();
		if(entity.drawn != drawnCycle && entity != player)
		{
			entity.draw();
			entity.drawn = drawnCycle;
		}
		return true;
	}
}
