package game;

/**
 * Screen used to display messages at the end of the level or a game
 * Screen pops out after one second
 */
public class GameWinnerScreen extends GamePopupScreen {

    /**
     * Time at which popup screen will be closed
     */
    private int timer;

    /**
     * Time elapsed from creation to now
     */
    private int elapsedTime;

    /**
     * Should whole game be closed
     */
    private boolean endOfGame;

    /**
     * Constructor
     * @param endOfGame should game will be closed
     */
    public GameWinnerScreen(boolean endOfGame) {
        this.endOfGame = endOfGame;
        text = (endOfGame) ? "Winner" : "Level finished";
        // Uses the same unit as the timespan passed to update. The class treats 1000 as one
        // second.
        timer = 1000;
        elapsedTime = 0;
    }

    @Override
    public void update(int timespan) {
        elapsedTime += timespan;
        if (elapsedTime > timer) {
            screenManager.popScreen();
            // At the end of the game, a second pop also removes the screen beneath this popup.
            if (endOfGame) screenManager.popScreen();
        }
    }
}
