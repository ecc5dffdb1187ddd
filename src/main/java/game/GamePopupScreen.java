package game;

import GameEngine.Graphics;
import GameEngine.Screen;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;

import org.jbox2d.common.Vec2;
import org.newdawn.slick.Color;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.util.ResourceLoader;

/**
 * Popup screen for displaying text in game area
 */
public abstract class GamePopupScreen extends Screen {

    /**
     * Font used to draw text
     */
    protected static TrueTypeFont font = null;

    /**
     * Text displayed in popup screen
     */
    protected String text;

    /**
     * Position of text string
     */
    protected Vec2 textPosition;

    /**
     * Width of popup window
     */
    private int textWidth;

    /**
     * Height of popup window
     */
    private int textHeight;

    /**
     * Color of popup window background
     */
    private Color bgColor;

    /**
     * Static method for preloading font used in popup screen
     * @param textPath path to font file
     * @return font file loaded successfuly
     */
    public static boolean preloadFont(String textPath) {
        // The font is static and shared by every popup, so it is loaded at most once. Later calls
        // return true without touching the file.
        if (font == null) {
            try (InputStream inputStream = ResourceLoader.getResourceAsStream(textPath + File.separator +"Fonts/andyb.ttf")) {
                Font awtFont = Font.createFont(Font.TRUETYPE_FONT, inputStream);
                // Bold at 58 points. The true flag asks Slick to antialias the glyphs.
                awtFont = awtFont.deriveFont(Font.BOLD, 58f); // set font size
                font = new TrueTypeFont(awtFont, true);
            } catch (Exception e) {
                // Any failure leaves font null, so the next call tries to load again.
                return false;
            }
        }
        return true;
    }
    /**
     * Constructor
     */
    public GamePopupScreen() {
        type = ScreenType.Popup;
    }

    @Override
    public void draw() {
        // A popup whose font failed to load draws nothing until ScreenManager pops it.
        if (font == null) return;
        // The box starts 10 px left of and 16 px above the text origin. With the 20 px padding
        // this leaves 10 px on each side horizontally.
        Graphics.drawFilledRectangle(textPosition.x - 10,textPosition.y - 16 , textWidth, textHeight, 0, bgColor);
        font.drawString(textPosition.x, textPosition.y, text, Color.white);
    }

    @Override
    public void loadContent() {
        // This screen is not pushed yet, so it is not popped here: ScreenManager pops it once it is
        // on top.
        if (!preloadFont(this.content.getPath())) {
            active = false;
            return;
        }
        // Horizontal centring assumes 35 px per character. For example, "Winner" is 6 × 35 = 210
        // px, so in an 800 px wide window x is 295.
        textPosition = new Vec2((screenManager.getGame().getWidth() - text.length() * 35) / 2,
                                (screenManager.getGame().getHeight() - 60) / 2);
        textWidth = font.getWidth(text) + 20;
        textHeight = font.getHeight(text) + 20;
        // Slick colour components run 0-255, so alpha 100 gives a translucent black.
        bgColor = new Color(0, 0, 0, 100);
    }

    @Override
    public void unloadContent() {
    }

}
