/*
 * Forwards jbox2d contact begin and end events to both entities involved, calling each one's
 * handler with the other. Each entity comes from the fixture's user data, falling back to its
 * body's. If either side has none the event is ignored, and a non-Entity value is reported on
 * standard error instead of thrown.
 */
package GameEngine;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public class GameContactListener implements ContactListener
{
	public void beginContact(Contact contact)
	{
		Entity entityA;
		Entity entityB;
		try
		{
			entityA = (Entity)contact.getFixtureA().getUserData();
			if(entityA == null)
			{
				entityA = (Entity)contact.getFixtureA().getBody().getUserData();
			}
			if(entityA == null)
			{
				return;
			}
			entityB = (Entity)contact.getFixtureB().getUserData();
			if(entityB == null)
			{
				entityB = (Entity)contact.getFixtureB().getBody().getUserData();
			}
			if(entityB == null)
			{
				return;
			}
			// Notifies both sides, A first, so each handler receives the other entity.
			entityA.beginCollision(entityB);
			entityB.beginCollision(entityA);
		}
		catch(ClassCastException e)
		{
			System.err.println("ERROR: No entity in physics data");
		}
	}
	public void endContact(Contact contact)
	{
		Entity entityA;
		Entity entityB;
		try
		{
			entityA = (Entity)contact.getFixtureA().getUserData();
			if(entityA == null)
			{
				entityA = (Entity)contact.getFixtureA().getBody().getUserData();
			}
			if(entityA == null)
			{
				return;
			}

			entityB = (Entity)contact.getFixtureB().getUserData();
			if(entityB == null)
			{
				entityB = (Entity)contact.getFixtureB().getBody().getUserData();
			}
			if(entityB == null)
			{
				return;
			}
			entityA.endCollision(entityB);
			entityB.endCollision(entityA);
		}
		catch(ClassCastException e)
		{
			System.err.println("ERROR: No entity in physics data");
		}
	}
	public void postSolve(Contact contact, ContactImpulse impulse) {}
	public void preSolve(Contact contact, Manifold oldManifold) {}
}
