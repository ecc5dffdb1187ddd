package GameEngine;

import org.jbox2d.common.Vec2;
import org.lwjgl.input.Mouse;

public class InputManager
{
	private KeyboardState lastKeyboardState;
	private KeyboardState currentKeyboardState;
	private Vec2 screenSize = new Vec2();
	
	static InputManager singleton = null;
	
	private InputManager()
	{
	}
	
	/**
	 * Created on first use. Every caller shares the one key history.
	 */
	public static InputManager getSingleton()
	{
		if(singleton == null)
		{
			singleton = new InputManager();
		}
		return singleton;
	}
	
	/**
	 * Call once per frame. The previous state becomes "last", which isKeyPressed compares against.
	 */
	public void update()
	{
		this.lastKeyboardState = this.currentKeyboardState;
		this.currentKeyboardState = KeyboardState.getState(this.lastKeyboardState);
	}
	
	public boolean isKeyDown(int key)
	{
		// update must have run at least once before any key query.
		return this.currentKeyboardState.isKeyDown(key);
	}
	
	public boolean isKeyPressed(int key)
	{
		// True only on the frame a key goes from up to down. After the first update there is no
		// last state yet, so every key counts as up in it.
		return this.currentKeyboardState.isKeyDown(key) && (this.lastKeyboardState == null || this.lastKeyboardState.isKeyUp(key));
	}
	
	public Vec2 getMouse()
	{
		// LWJGL counts mouse y from the bottom. With height 600, mouse y 100 becomes 500.
		return new Vec2(Mouse.getX(), this.screenSize.y - Mouse.getY());
	}
	
	public boolean isMouseButtonDown(int button)
	{
		return Mouse.isButtonDown(button);
	}
	
	public void setScreenSize(float width, float height)
	{
		this.screenSize.set(width, height);
	}
}
