/*
 * Base class for a game screen; subclasses implement update, draw and content loading, while
 * ScreenManager fills in the manager, content and input fields and reads active and type.
 */
package GameEngine;

public abstract class Screen {

    protected ScreenManager screenManager;
    protected ContentManager content;
    protected InputManager input;

    public enum ScreenType {

        Fullscreen,
        Popup
    }
    /**
     * Setting active to false makes the manager pop this screen at its next update.
     */
    public boolean active = true;
    public ScreenType type = ScreenType.Fullscreen;

    public abstract void update(int timespan);

    public abstract void draw();

    public abstract void loadContent();

    public abstract void unloadContent();

    public ContentManager getContentManager() {
        return content;
    }
}
