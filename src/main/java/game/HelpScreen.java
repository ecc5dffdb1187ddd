/*
 * Help screen: draws a centred help image over a light blue clear colour, then the inherited menu
 * with a single Back entry near the bottom-left.
 */
package game;

import GameEngine.MenuScreen;
import GameEngine.Texture2D;

import org.jbox2d.common.Vec2;
import org.lwjgl.opengl.GL11;

/**
 * Game help screen shows user how to controls game
 */
public class HelpScreen extends BasicDrawMenu {
    private Texture2D background;
    private Vec2 backgroundPosition;

    @Override
    public void draw() {
        // Only sets the colour for the next glClear; the 0-255 channel values are scaled into
        // OpenGL's 0-1 range.
        GL11.glClearColor(195 / 255.0f, 231 / 255.0f , 236 / 255.0f, 1.0f);
        background.draw(backgroundPosition);
        super.draw();
    }

    @Override
    public void loadContent() {
        super.loadContent();
        background = content.getTexture("Images/help_bg.png");
        backgroundPosition = new Vec2((screenManager.getGame().getWidth() - background.getWidth()) / 2,
                                (screenManager.getGame().getHeight() - background.getHeight()) / 2);
        // Assigned after super.loadContent(), so these replace whatever it set.
        menuPosition.set(20, screenManager.getGame().getHeight() - 65);
        fontHeight = 45;
        title = "";
        entries.add(new MenuScreen.MenuEntry("Back", exitCallback));
    }

    @Override
    public void unloadContent() {
    }
}
