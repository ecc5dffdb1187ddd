/*
 * A popup showing PAUSE while it stays on top; pressing P pops it and returns to the screen
 * beneath.
 */
package game;

import org.lwjgl.input.Keyboard;

public class GamePauseScreen extends GamePopupScreen {

	//--------------------------------------------------------------------------
	// METHODS Overrides
	//--------------------------------------------------------------------------
	public GamePauseScreen() {
		text = "PAUSE";
	}

	@Override
	public void update(int timespan) {
        if (input.isKeyPressed(Keyboard.KEY_P)) {
            screenManager.popScreen();
        } // Other one in DiderGame.java
	}

}
