/*
 * A credits menu screen that shows a background image centred in the game window, over a light
 * blue clear colour, with a single Back entry drawn by the inherited menu.
 */
package game;

import GameEngine.MenuScreen;
import GameEngine.Texture2D;

import org.jbox2d.common.Vec2;
import org.lwjgl.opengl.GL11;

public class CreditsScreen extends BasicDrawMenu {

	//--------------------------------------------------------------------------
	// VARIABLES
	//--------------------------------------------------------------------------
	Texture2D background;
	Vec2 backgroundPosition;

	//--------------------------------------------------------------------------
	// METHODS Overrides
	//--------------------------------------------------------------------------
	@Override
	public void draw() {
		// The clear colour is given as 0–255 channel values divided by 255.
		GL11.glClearColor(195f/255f, 231f/255f, 236f/255f, 1f);
		background.draw(backgroundPosition);
		super.draw();
	}

	@Override
	public void loadContent() {
		super.loadContent();
		
		background = content.getTexture("Images/credits_bg.png");
		// Centres the image in the window: a 1024-wide window and an 800-wide image give x = (1024
		// - 800) / 2 = 112.
		backgroundPosition = new Vec2((screenManager.getGame().getWidth() - background.getWidth())/2,
				(screenManager.getGame().getHeight() - background.getHeight())/2);
		
		// The menu sits 20 pixels from the left edge and 65 pixels above the bottom edge.
		menuPosition.set(20f, screenManager.getGame().getHeight() - 65);
		fontHeight = 45;

		title = "";

        entries.add(new MenuScreen.MenuEntry("Back", exitCallback));
	}

	@Override
	public void unloadContent() {
	}

}
