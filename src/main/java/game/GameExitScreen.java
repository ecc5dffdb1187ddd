/*
 * A confirmation popup over the game. Escape pops only this popup and resumes play, while Return
 * pops it and then the screen beneath it as well.
 */
package game;

import org.lwjgl.input.Keyboard;

public class GameExitScreen extends GamePopupScreen {

	//--------------------------------------------------------------------------
	// METHODS Overrides
	//--------------------------------------------------------------------------
	public GameExitScreen() {
		text = "Exit Game?";
	}

	@Override
	public void update(int timespan) {
        if (input.isKeyPressed(Keyboard.KEY_ESCAPE)) {
            screenManager.popScreen();
        } else if (input.isKeyPressed(Keyboard.KEY_RETURN)) {
            screenManager.popScreen();
            screenManager.popScreen();
        }
	}

}
