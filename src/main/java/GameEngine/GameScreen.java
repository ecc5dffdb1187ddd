/*
 * Screen that runs a physics level with entities and a camera that follows the player. Each update
 * applies a pending reload, updates entities, steps the world and recenters the camera, and draw
 * offsets the view by the camera. world and entityManager exist only after prepareLevel has run.
 */
package GameEngine;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;
import org.lwjgl.opengl.GL11;

public abstract class GameScreen extends Screen
{
	protected World world;
	protected EntityManager entityManager;
	
	protected Entity player;
	
	//camera
	public Vec2 cameraTranslation;
	public Vec2 cameraSize;
	
	public Vec2 cameraTranslationSim;
	public Vec2 cameraSizeSim;
	
	//level load
	public boolean loadNewLevel;
	public String levelName;
	protected int levelNumber;
	protected int levelNumberMax;
	
	public void update(int timespan)
	{
		// resetLevel only sets the flag, so the reload happens here, before entities update and
		// the world steps.
		if(loadNewLevel)
		{
			this.loadLevel(levelName);
			loadNewLevel = false;
		}
		
		this.entityManager.update(timespan);
		// Each step covers a fixed 1/fps seconds regardless of the measured frame time; with
		// jbox2d it runs 10 velocity and 8 position iterations.
		world.step(1.0f / this.screenManager.getGame().getStaticFPS(), 10, 8);
		
		this.updateCamera();
	}
	
	public void draw()
	{
		GL11.glPushMatrix();
		GL11.glTranslatef(-this.cameraTranslation.x, -this.cameraTranslation.y, 0.0f);
		this.entityManager.draw();
		GL11.glPopMatrix();
	}
	
	public void loadContent()
	{
		this.cameraTranslation = new Vec2();
		this.cameraSize = new Vec2(this.screenManager.getGame().getWidth(), this.screenManager.getGame().getHeight());
		this.cameraTranslationSim = new Vec2();
		this.cameraSizeSim = ConvertUnits.toSimUnits(this.cameraSize);
		this.loadLevel(this.levelName);
	}
	
	public void unloadContent()
	{
		this.entityManager.clear();
		this.content.unload();
	}
	
	protected void updateCamera()
	{
		if(this.player != null)
		{
			this.cameraTranslation = ConvertUnits.toDisplayUnits(this.player.getPosition());
			// For an 800x600 screen, the view's top-left lands 400 and 300 pixels up and left of
			// the player, centering the player.
			this.cameraTranslation.x -= this.cameraSize.x / 2f;
			this.cameraTranslation.y -= this.cameraSize.y / 2f;
			this.cameraTranslationSim = ConvertUnits.toSimUnits(this.cameraTranslation);
		}
	}
	
	protected void prepareLevel()
	{
		world = new World(new Vec2(), true);
		world.setContactListener(new GameContactListener());
		
		this.entityManager = new EntityManager(this);
	}
	
	abstract protected void loadLevel(String levelName);
	
	public void resetLevel()
	{
		this.loadNewLevel = true;
	}
	public abstract void nextLevel();
	
	public World getWorld() { return world; }
	public Entity getPlayer() { return player; } 
	public void setPlayer(Entity player) { this.player = player; }
}
