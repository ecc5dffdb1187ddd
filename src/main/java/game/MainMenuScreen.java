/*
 * Main menu: draws a full-window background texture at the origin, then the inherited menu, whose
 * five entries each push a new screen onto the screen manager or run the shared exitCallback.
 */
package game;

import GameEngine.MenuScreen;
import GameEngine.Texture2D;

/**
 * Game menu
 */
public class MainMenuScreen extends BasicDrawMenu {
    private Texture2D background;

    @Override
    public void draw() {
        // Background first, so the menu drawn by super.draw() appears over it.
        background.draw(0.0f, 0.0f);
        super.draw();
    }

    @Override
    public void loadContent() {
        super.loadContent();
        background = content.getTexture("Images/menu_bg.png");
        title = "Dider";
        menuPosition.set(100, 100);
        fontHeight = 50;
        MenuScreen.MenuEntry startGame = new MenuScreen.MenuEntry("Start Game", new MenuScreen.ActionCallback() {
            @Override
            public void action() {
                // Starts from level 1; GameApp.levelCount is passed as the second argument.
                screenManager.addScreen(new DiderGame(1, GameApp.levelCount));
            }
        });
        MenuScreen.MenuEntry chooseLevel = new MenuScreen.MenuEntry("Choose Level", new MenuScreen.ActionCallback() {
            @Override
            public void action() {
                // Hands this screen's already loaded background texture to the level chooser.
                screenManager.addScreen(new ChooseLevelScreen(background));
            }
        });
        MenuScreen.MenuEntry help = new MenuScreen.MenuEntry("Help", new MenuScreen.ActionCallback() {
            @Override
            public void action() {
                screenManager.addScreen(new HelpScreen());
            }
        });
        MenuScreen.MenuEntry credits = new MenuScreen.MenuEntry("Credits", new MenuScreen.ActionCallback() {
            @Override
            public void action() {
                screenManager.addScreen(new CreditsScreen());
            }
        });
        // Exit uses the inherited exitCallback, the same one HelpScreen's Back entry uses.
        MenuScreen.MenuEntry exit = new MenuScreen.MenuEntry("Exit", exitCallback);
        // The order of these add calls is the order of the five entries in the list.
        entries.add(startGame);
        entries.add(chooseLevel);
        entries.add(help);
        entries.add(credits);
        entries.add(exit);
    }

    @Override
    public void unloadContent() {
    }
}
