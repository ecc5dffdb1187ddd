/*
 * Keeps a stack of screens, where only the top one is updated, and a separate draw list holding
 * the top fullscreen screen plus any popups pushed above it. addScreen gives a screen the manager,
 * a new content manager rooted in the game directory and the shared input manager, then loads its
 * content and pushes it. Inactive screens are popped at the start of update, and the process exits
 * once the stack is empty.
 */
package GameEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class ScreenManager {

    private Stack<Screen> screens;
    private ArrayList<Screen> screensToDraw;
    private Game game;

    public ScreenManager(Game game) {
        this.game = game;
        screens = new Stack<>();
        screensToDraw = new ArrayList<Screen>();
    }

    public void update(int timespan) {
        // Pops every inactive screen at the top, so several finished screens can go in one update.
        while (screens.size() > 0 && !screens.peek().active) {
            popScreen();
        }

        if (screens.size() == 0) {
            System.exit(0);
            return;
        }

        screens.peek().update(timespan);
    }

    public void draw() {
        for (Screen screen : screensToDraw) {
            screen.draw();
        }
    }

    public void loadContent() {
    }

    public void unloadContent() {
        clear();
    }

    public void addScreen(Screen screen) {
        screen.screenManager = this;
        screen.content = new ContentManager();
        // Prefixes the content manager's initial path with the game directory, so the screen's
        // assets resolve under that directory.
        screen.content.setPath(new File(game.gameDirectory, screen.content.getPath()).getAbsolutePath());
        screen.input = game.inputManager;
        screen.loadContent();

        switch (screen.type) {
            case Fullscreen:
                // A fullscreen screen hides everything below it, so it becomes the only screen
                // drawn.
                screensToDraw.clear();
                screensToDraw.add(screen);
                break;
            case Popup:
                screensToDraw.add(screen);
                break;
        }

        screens.push(screen);
    }

    public void popScreen() {
        Screen screen = screens.pop();

        switch (screen.type) {
            // The screens from the new top down to the first fullscreen one are drawn again, so a
            // popup that sat under the popped screen shows over the screen beneath it.
            case Fullscreen:
                screensToDraw.clear();
                for (int i = screens.size() - 1; i >= 0; i--) {
                    screensToDraw.add(0, screens.get(i));
                    if (screens.get(i).type == Screen.ScreenType.Fullscreen) {
                        break;
                    }
                }
                break;
            case Popup:
                // Removing a popup leaves the screens drawn beneath it in the list.
                screensToDraw.remove(screen);
                break;
        }

        screen.unloadContent();
    }

    public void clear() {
        for (Screen screen : screens) {
            screen.unloadContent();
        }
        screensToDraw.clear();
        screens.clear();
    }

    public Game getGame() {
        return game;
    }
}
