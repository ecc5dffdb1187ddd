package game;

public class GameExitScreen extends GamePopupScreen {

	//--------------------------------------------------------------------------
	// METHODS Overrides
	//--------------------------------------------------------------------------
	public GameExitScreen() {
		text = "Exit Game?";
	}

	@Override
	public void update(int timespan) {
        // Escape closes only this popup.
        if (input.isKeyPressed(1)) { // Escape
            screenManager.popScreen();
        } else if (input.isKeyPressed(28)) { // Enter
            // Enter pops twice: this popup and the game screen beneath it.
            screenManager.popScreen();
            screenManager.popScreen();
        }
	}

}
