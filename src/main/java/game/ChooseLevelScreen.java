/*
 * Level selection menu drawn over a given background texture. It lists one entry per level from 1
 * to GameApp.levelCount, then a Back entry. Choosing a level entry opens a DiderGame screen for
 * that level.
 */
package game;

import GameEngine.MenuScreen;
import GameEngine.Texture2D;

public class ChooseLevelScreen extends BasicDrawMenu {

    private Texture2D background;

    public ChooseLevelScreen(Texture2D bgTexture) {
        background = bgTexture;
    }

    @Override
    public void draw() {
        background.draw(0, 0);
        super.draw();
    }

    @Override
    public void loadContent() {
        super.loadContent();

        title = "Choose Level";
        menuPosition.set(100, 100);
        // fontHeight is static and the font is already built by super.loadContent, so this sets
        // line spacing for every menu but not the size of a font that is already loaded.
        fontHeight = 50;

        // One callback object serves every level entry and tells them apart through actualEntry,
        // the selected index.
        ChooseLevelAction chooseLevelAction = new ChooseLevelAction();
        for (int i = 1; i <= GameApp.levelCount; i++) {
            MenuScreen.MenuEntry chooseLevel = new MenuScreen.MenuEntry("Level " + Integer.toString(i), chooseLevelAction);
            entries.add(chooseLevel);
        }

        MenuScreen.MenuEntry exit = new MenuScreen.MenuEntry("Back", exitCallback);
        entries.add(exit);
    }

    @Override
    public void unloadContent() {
    }

    protected class ChooseLevelAction implements ActionCallback {

        @Override
        public void action() {
            // menu entries are listed in level order, starting at level 1
            screenManager.addScreen(new DiderGame(actualEntry + 1, GameApp.levelCount));
        }
    }
}
