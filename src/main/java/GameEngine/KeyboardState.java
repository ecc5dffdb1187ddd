/*
 * Snapshot of which keys are down, built by replaying LWJGL's keyboard event queue on top of the
 * previous snapshot. getState copies the last map and overwrites the entry for each key event.
 * Keys with no new event keep their old state, and keys never seen count as up.
 */
package GameEngine;

import java.util.HashMap;

import org.lwjgl.input.Keyboard;

class KeyboardState
{
	private HashMap<Integer, Boolean> currentKeyboardState;
	
	private KeyboardState()
	{
		this.currentKeyboardState = new HashMap<Integer, Boolean>();
	}
	
	@SuppressWarnings("unchecked")
	private KeyboardState(KeyboardState keyboardState)
	{
		// Copies the map so that changing the new snapshot leaves the previous one intact for
		// detecting presses.
		this.currentKeyboardState = (HashMap<Integer, Boolean>)keyboardState.currentKeyboardState.clone();
	}
	
	public boolean isKeyDown(int key)
	{
		if(this.currentKeyboardState.containsKey(key))
		{
			return this.currentKeyboardState.get(key);
		}
		return false;
	}
	
	public boolean isKeyUp(int key)
	{
		if(this.currentKeyboardState.containsKey(key))
		{
			return !this.currentKeyboardState.get(key);
		}
		return true;
	}
	
	public static KeyboardState getState(KeyboardState lastState)
	{
		KeyboardState keyboardState = null;
		if(lastState != null)
		{
			keyboardState = new KeyboardState(lastState);
		}
		else
		{
			keyboardState = new KeyboardState();
		}
		while(Keyboard.next())
		{
			if(Keyboard.getEventKeyState())
			{
				keyboardState.currentKeyboardState.put(Keyboard.getEventKey(), true);
			}
			else
			{
				keyboardState.currentKeyboardState.put(Keyboard.getEventKey(), false);
			}
		}
		return keyboardState;
	}
}
