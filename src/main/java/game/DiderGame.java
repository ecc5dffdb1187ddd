/*
 * The playing screen. It turns a level number into a level file in the game directory, rebuilds
 * the physics world from the binary records in that file, and handles in-game keys for pause,
 * exit, restart and an FPS display. loadLevel reads the file and adds each entity to the entity
 * manager. nextLevel, reached when the player finishes, advances levelNumber and pushes a winner
 * screen; once levelNumberMax is reached it pushes the final winner screen instead.
 */
package game;

import GameEngine.GameScreen;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jbox2d.common.Vec2;
import org.lwjgl.input.Keyboard;

public class DiderGame extends GameScreen {
    protected Background background;

    private boolean showFPS = false; // FPS
    /**
     * Counts consecutive updates whose FPS is at least 10 below the target. draw shows the warning
     * once the count passes 500, and any faster frame resets it to 0.
     */
    private int showSlowGameError = 0;

    /**
     * Levels are numbered from startLevelNumber up to maxLevelNumber, and each number maps to its
     * own level file.
     */
    public DiderGame(int startLevelNumber, int maxLevelNumber) {
        levelNumber = startLevelNumber;
        levelNumberMax = maxLevelNumber;
    }

    @Override
    public void update(int timespan) {
        super.update(timespan);

        background.update(timespan);

        // Input
        if (input.isKeyPressed(Keyboard.KEY_P)) { // Pause
            // Pause menu
            screenManager.addScreen(new GamePauseScreen());
        }
        if (input.isKeyPressed(Keyboard.KEY_ESCAPE)) { // Exit game
            screenManager.addScreen(new GameExitScreen());
        }
        if (input.isKeyPressed(Keyboard.KEY_R)) { // Restart
            resetLevel();
        }
        if (input.isKeyPressed(Keyboard.KEY_F)) { // FPS
            showFPS = !showFPS;
        }

        // The Game Is Slow ? => Error
        if (screenManager.getGame().getFPS() <= screenManager.getGame().getStaticFPS() - 10)
            ++showSlowGameError;
        else
            showSlowGameError = 0;
    }

    @Override
    public void draw() {
        background.draw();

        super.draw();

        // Text
        if (showFPS) {
            GamePopupScreen.font.drawString(10f, 0f, "FPS: " + Integer.toString(screenManager.getGame().getFPS()));
        }

        // Error
        if (showSlowGameError > 500) {
            GamePopupScreen.font.drawString(10f, 70f, "Warning:");
            GamePopupScreen.font.drawString(10f, 140f, "Your computer is slow. Game is unstable.");
            GamePopupScreen.font.drawString(10f, 210f, "FPS should be around 60.");
            GamePopupScreen.font.drawString(10f, 280f, "(Press key F to show actual FPS.)");
        }
    }

    @Override
    public void loadContent() {

        // Set first, while levelNumber still holds the start level given to the constructor.
        levelName = getLevelFilename(levelNumber);
        super.loadContent();

        // Create background
        background = new Background(this);
        background.loadContent();

        // Font. Like a failed level load, a failure closes this screen once it is on top.
        if (!GamePopupScreen.preloadFont(content.getPath()))
            active = false;
    }

    @Override
    protected void loadLevel(String filename) {

        prepareLevel();
        // The null check covers a load that runs before loadContent has created the background.
        if (background != null)
			background.reset();

        // Positive y gravity pulls toward larger y, which is downward in the display coordinates
        // used by the editor.
        world.setGravity(new Vec2(0f, 10f));

        // Create all PhysicsEntities on their saved locations
        DataInputStream inputFile = null;
        try {
            inputFile = new DataInputStream(new FileInputStream(filename));

            // The loop ends when available() reaches 0 at the end of the file. A record cut short
            // raises EOFException, which is caught, and the entities read so far stay in place.
            while (inputFile.available() != 0) {

                // Each record starts with a type name written by writeUTF, followed by float
                // fields in simulation units, in the order EditorScreen.save writes them.
                String typeName = inputFile.readUTF();

                if (typeName.equals("Polygon")) {
                    // Polygon record: a vertex count, then that many x,y float pairs.
                    int count = inputFile.readInt();
                    Vec2[] vec = new Vec2[count];

                    for (int i=0; i<count; ++i) {
                        vec[i] = new Vec2(inputFile.readFloat(), inputFile.readFloat());
                    }

                    entityManager.add(new PolygonGround(vec), null);
                    continue;
                }

                if (typeName.equals("Circle")) {
                    Vec2 pos = new Vec2(inputFile.readFloat(), inputFile.readFloat());
                    // Circle record: the centre x and y, then the radius. The centre goes to add
                    // as the position and the radius goes to the constructor.
                    CircleGround circle = new CircleGround(inputFile.readFloat());
                    entityManager.add(circle, pos);
                    continue;
                }

               	// Bridge and Chain records hold both end points, which are set on the object
               	// itself; add then receives a null position.
               	if (typeName.equals("Bridge")) {
               		Bridge bridge = new Bridge();
               		bridge.start = new Vec2(inputFile.readFloat(), inputFile.readFloat());
               		bridge.end = new Vec2(inputFile.readFloat(), inputFile.readFloat());
                    entityManager.add(bridge, null);
                    continue;
               	}

               	if (typeName.equals("Chain")) {
               		Chain chain = new Chain();
               		chain.start = new Vec2(inputFile.readFloat(), inputFile.readFloat());
               		chain.end = new Vec2(inputFile.readFloat(), inputFile.readFloat());
                    entityManager.add(chain, null);
                    continue;
               	}

               	if (typeName.equals("Actor")) {
               		Vehicle player = new Vehicle();
               		// The vehicle is registered as the player before it is added, and its position
               		// comes from the record's two floats.
               		setPlayer(player);
               		
                    entityManager.add(player, new Vec2(inputFile.readFloat(), inputFile.readFloat()));
                    continue;
           		}

               	if (typeName.equals("Finish")) {
               		
                    Vec2 pos = new Vec2(inputFile.readFloat(), inputFile.readFloat());
                    entityManager.add(new Finish(), pos);
                    continue;
           		}
            }

        } catch (EOFException e) {
            // AOK
        } catch (IOException e) {
            // Any other read error closes this screen. The first load runs before the screen is
            // pushed, so it is not popped here: ScreenManager pops it once it is on top.
            active = false;
        } finally {
            try {
                if (inputFile != null)
                    inputFile.close();
            } catch (IOException e) {
                // Nothing to do
            }
        }
    }
    
    @Override
    public void nextLevel() {
        // Example with levels 1 to 4: finishing level 2 sets levelName to the Level3 file and
        // raises loadNewLevel, while finishing level 4 only shows the final winner screen.
        if (levelNumber != levelNumberMax) {
            levelName = getLevelFilename(++levelNumber);
            loadNewLevel = true;
            screenManager.addScreen(new GameWinnerScreen(false));
        } else {
            screenManager.addScreen(new GameWinnerScreen(true));
        }
    }

    private String getLevelFilename(int level) {
        // For level 3 this gives the absolute path of content/Levels/Level3.level under the game
        // directory.
        return new File(screenManager.getGame().getGameDirectory(), "content/Levels/Level" +
            Integer.toString(level) + ".level").getAbsolutePath();
    }
}
