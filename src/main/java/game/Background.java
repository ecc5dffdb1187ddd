/*
 * Draws a fixed backdrop and two horizontally tiled layers that scroll in parallax with the
 * camera. update turns each frame's camera x movement into layer offsets. draw wraps each offset
 * into a single tile width and repeats the tile across the camera's width. loadContent must run
 * before draw, because the textures stay null until then.
 */
package game;

import GameEngine.GameScreen;
import GameEngine.Texture2D;

public class Background {

    private GameScreen gameScreen;
    private Texture2D backgroundTexture;
    private Texture2D bgLayer1Texture;
    private Texture2D bgLayer2Texture;
    /**
     * True after reset, so the first update only records the camera x instead of shifting the
     * layers by the camera's whole distance from zero.
     */
    private boolean starting = true;
    private float lastPosition = 0;
    private float bgLayer1Position;
    private float bgLayer2Position;

    public Background(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        reset();
    }

    public void update(int timespan) {
        if (starting) {
            lastPosition = gameScreen.cameraTranslation.x;
            starting = false;
        } else {
            // parallax: the far layer follows the camera slower than the near one
            float speed = (lastPosition - gameScreen.cameraTranslation.x) / 10.0f;
            lastPosition = gameScreen.cameraTranslation.x;
            // E.g. if the camera moves 20 units right, speed is -2, so layer 1 shifts 2 left and
            // layer 2 shifts 4 left.
            bgLayer1Position += speed;
            speed *= 2.0f;
            bgLayer2Position += speed;
        }
    }

    public void draw() {
        backgroundTexture.draw(0, 0);

        // Takes the offset modulo the tile width, then moves a positive result one tile left so
        // the tiling starts at or left of 0; e.g. offset 250 with width 100 gives 50, then -50.
        float actualBgPosition = bgLayer1Position - (int) (bgLayer1Position / bgLayer1Texture.getWidth()) * bgLayer1Texture.getWidth();
        if (actualBgPosition > 0) {
            actualBgPosition -= bgLayer1Texture.getWidth();
        }

        while (actualBgPosition <= gameScreen.cameraSize.x) {
            bgLayer1Texture.draw(actualBgPosition, 0);
            actualBgPosition += bgLayer1Texture.getWidth();
        }

        actualBgPosition = bgLayer2Position - (int) (bgLayer2Position / bgLayer2Texture.getWidth()) * bgLayer2Texture.getWidth();
        if (actualBgPosition > 0) {
            actualBgPosition -= bgLayer2Texture.getWidth();
        }

        while (actualBgPosition <= gameScreen.cameraSize.x) {
            bgLayer2Texture.draw(actualBgPosition, 0);
            actualBgPosition += bgLayer2Texture.getWidth();
        }
    }

    public void loadContent() {
        backgroundTexture = gameScreen.getContentManager().getTexture("Images/bg.png");
        bgLayer1Texture = gameScreen.getContentManager().getTexture("Images/bgLayer1.png");
        bgLayer2Texture = gameScreen.getContentManager().getTexture("Images/bgLayer2.png");
    }

    public void unloadContent() {
    }

    public final void reset() {
        starting = true;
        bgLayer2Position = 0;
        bgLayer1Position = 0;
    }
}
