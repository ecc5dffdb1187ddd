package game;

import GameEngine.Game;

import java.io.File;
import java.net.URISyntaxException;

public class GameApp extends Game {
    
    public static int levelCount = 4;

    /**
     * Set by the "editor" argument: the level editor opens instead of the main menu.
     */
    private boolean editor = false;

    public GameApp() {
        // Setting game width and height
        width = 1024;
        height = 600;
        // Getting the native librairies directory and setting it
        try {
            // Location of the jar or classes directory. For a jar file its parent directory is
            // used.
            gameDirectory = new File(GameApp.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            if (gameDirectory.isFile()) {
                gameDirectory = gameDirectory.getParentFile();
            }
        } catch (URISyntaxException e) {
            // Without a path the native libraries cannot be located.
            System.exit(1); // We can't continue without a path
        }

        // Natives are loaded from "native" beside the game. The property is set here, before run()
        // starts LWJGL.
        System.setProperty("org.lwjgl.librarypath", new File(gameDirectory, "native").getAbsolutePath());
    }
    
    @Override
    protected void init() {
        super.init();
        setTitle("Dider");
        screenManager.addScreen(editor ? new EditorScreen() : new MainMenuScreen());
    }
    
    public static void main(String[] args) {
        GameApp app = new GameApp();
        app.editor = args.length > 0 && args[0].equals("editor");
        app.run();
    }
}
