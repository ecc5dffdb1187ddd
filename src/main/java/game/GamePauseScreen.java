package game;

/**
 * Pause popup. Only P is handled, so other keys do nothing while it is shown.
 */
public class GamePauseScreen extends GamePopupScreen {

	//--------------------------------------------------------------------------
	// METHODS Overrides
	//--------------------------------------------------------------------------
	public GamePauseScreen() {
		text = "PAUSE";
	}

	@Override
	public void update(int timespan) {
        if (input.isKeyPressed(25)) { // P
            screenManager.popScreen();
        } // Other one in DiderGame.java
	}

}
