/*
 * Keyboard-driven menu: Up and Down move the selection through entries with wraparound, and Return
 * runs the selected entry's action. Escape runs exitCallback, which by default sets the screen's
 * active flag to false.
 */
package GameEngine;

import java.util.ArrayList;

import org.lwjgl.input.Keyboard;

public abstract class MenuScreen extends Screen
{
	protected interface ActionCallback
	{
		public void action();
	}
	
	protected class ExitAction implements ActionCallback
	{
		public void action()
		{
			MenuScreen.this.active = false;
		}
	}
	
	protected class MenuEntry
	{
		public String text;
		public ActionCallback actionCallback;
		
		public MenuEntry(String text, ActionCallback actionCallback)
		{
			this.text = text;
			this.actionCallback = actionCallback;
		}
	}

	protected ActionCallback exitCallback = null;
	protected ArrayList<MenuEntry> entries;
	protected int actualEntry;
	
	public MenuScreen()
	{
		this.entries = new ArrayList<MenuEntry>();
		actualEntry = 0;
		exitCallback = new ExitAction();
	}
	
	public void update(int timespan)
	{		
		if(this.input.isKeyPressed(Keyboard.KEY_DOWN))
		{
			actualEntry++;
			// Wraps from the last entry to the first; with 3 entries, Down from index 2 gives 0.
			if(actualEntry >= entries.size())
			{
				actualEntry = 0;
			}
		}
		else if(this.input.isKeyPressed(Keyboard.KEY_UP))
		{
			actualEntry--;
			if(actualEntry < 0)
			{
				actualEntry = entries.size() - 1;
			}
		}
		
		if(this.input.isKeyPressed(Keyboard.KEY_ESCAPE))
		{
			this.exitCallback.action();
		}

		// Needs at least one entry, since get on an empty list throws.
		if(this.input.isKeyPressed(Keyboard.KEY_RETURN))
		{
			this.entries.get(this.actualEntry).actionCallback.action();
		}
	}
}
