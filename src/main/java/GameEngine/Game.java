/*
 * Runs the main loop. It opens an LWJGL display, sets up an orthographic 2D projection, and
 * creates the screen and input managers. Each frame it then measures elapsed milliseconds, polls
 * input, updates, draws unless the frame ran long, and syncs to the target rate. Subclasses hook
 * in through init, update and draw, and can set width, height and fps before run reads them. On
 * close it unloads screen content and destroys the display.
 */
package GameEngine;

import java.io.File;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public abstract class Game
{
	protected int width;
	protected int height;
	protected int fps;
	private long lastFrame = 0;
	private long lastFps = 0;
	private int lastKnownFps = 0;
	private int frameCounter = 0;
	
	protected ScreenManager screenManager;
	protected InputManager inputManager;
	protected File gameDirectory = null;
	
	public Game()
	{
		this.width = 800;
		this.height = 600;
		this.fps = 60;
	}
	
	public void run()
	{
		try
		{
			Display.setDisplayMode(new DisplayMode(this.width, this.height));
			Display.create();
		}
		catch(LWJGLException e)
		{
			System.exit(0);
		}
		
		initGL();
		
		screenManager = new ScreenManager(this);
		screenManager.unloadContent();
		
		inputManager = InputManager.getSingleton();
		init();
		inputManager.setScreenSize(width, height);
		// Primes lastFrame so the first loop delta measures time since this call rather than since
		// timer zero.
		this.getDelta();
		// At 60 fps this is 1000/60 = 16, plus one, so draw is skipped for frames longer than 17
		// ms, except on the frame where the FPS counter has just reset.
		long requiredDelta = (1000 / fps) + 1;
		while (!Display.isCloseRequested())
		{
			long delta = this.getDelta();
			inputManager.update();
			updateFPS(delta);
			update((int)delta);
			if(delta <= requiredDelta || frameCounter == 0)
			{
				draw();
			}
			Display.update();
			Display.sync(this.fps);
		}
		
		screenManager.unloadContent();
		Display.destroy();
	}
	
	private long getDelta()
	{
		long time = this.getTime();
		long delta = time - this.lastFrame;
		this.lastFrame = time;
		return delta;
	}
	
	private long getTime()
	{
		return (Sys.getTime() * 1000) / Sys.getTimerResolution();
	}
	
	private void initGL()
	{
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glViewport(0, 0, width, height);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		// Top and bottom are swapped so y grows downward, matching window pixel coordinates.
		GL11.glOrtho(0, width, height, 0, 1, -1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
	}
	
	protected void init()
	{
	}
	
	protected void update(int timespan)
	{
		screenManager.update(timespan);
	}
	
	protected void draw()
	{
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		screenManager.draw();
	}
	
	protected void setTitle(String title)
	{
		Display.setTitle(title);
	}
	
	private void updateFPS(long delta)
	{
		lastFps += delta;
		frameCounter++;
		if(lastFps > 1000)
		{
			lastKnownFps = (int)(((double)frameCounter * 1000) / lastFps);
			frameCounter = 0;
			lastFps -= 1000;
		}
	}
	
	public int getStaticFPS() { return this.fps; }
	public int getFPS() { return this.lastKnownFps; }
	public int getWidth() { return this.width; }
	public int getHeight() { return this.height; }
	public File getGameDirectory() { return this.gameDirectory; }
}
