/*
 * Base class for text menus. It loads one TrueType font shared by all menus, then draws an
 * optional title followed by the entries. The selected entry is drawn in red and shifted 10 px
 * right.
 */
package game;

import GameEngine.MenuScreen;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;

import org.jbox2d.common.Vec2;
import org.newdawn.slick.Color;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.util.ResourceLoader;

public abstract class BasicDrawMenu extends MenuScreen {

    /**
     * These are static, so the font is built only by the first menu that loads and later menus
     * reuse it; fontHeight is shared in the same way, so changing it affects every menu.
     */
    protected static TrueTypeFont font = null;
    protected static int fontHeight = 40;
    protected String title;
    protected Vec2 menuPosition = new Vec2();

    @Override
    public void loadContent() {
        if (font == null) {
            try (InputStream inputStream = ResourceLoader.getResourceAsStream(content.getPath() + File.separator + "Fonts/andyb.ttf")) {
                Font awtFont = Font.createFont(Font.TRUETYPE_FONT, inputStream);
                awtFont = awtFont.deriveFont(Font.BOLD, fontHeight);

                font = new TrueTypeFont(awtFont, true);
            } catch (Exception e) {
                screenManager.popScreen();
            }
        }
    }

    @Override
    public void draw() {
        Vec2 position = new Vec2(menuPosition);

        if (title.length() != 0) {
            font.drawString(position.x, position.y, title, Color.black);
            // The title takes two line heights, which leaves a blank line before the entries.
            position.y += 2 * fontHeight;
        }

        for (int i = 0; i < entries.size(); i++) {
            if (actualEntry == i) {
                font.drawString(position.x + 10, position.y, entries.get(i).text, Color.red);
            } else {
                font.drawString(position.x, position.y, entries.get(i).text, Color.orange);
            }

            position.y += fontHeight;
        }
    }
}
