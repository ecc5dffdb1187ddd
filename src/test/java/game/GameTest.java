/*
 * Plays the whole game in the real window through GameDriver: the menus, the levels, popups, input
 * and level files. Tests press real keys with the Robot and check the result in three ways. They
 * read the colours of screenshot pixels in known regions, read private fields by reflection, or
 * call into the game on its own thread. Every test begins on the main menu, because
 * GameDriver.start shows one each time. Tests that change levelCount, fakeFps, the keyboard state
 * or the font file put them back in finally, because the one game instance is shared across all
 * tests.
 */
package game;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import GameEngine.Entity;
import GameEngine.InputManager;
import GameEngine.Screen;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/** The game's jobs, played with real keys in the real window. */
public class GameTest {

    /**
     * The RGB colours the tests expect on screen. Screenshot pixels are masked to 24 bits before
     * they are compared with these.
     */
    static final int MENU_BG = 0x4a7fb5, HELP_BG = 0xe8d8a8, CREDITS_BG = 0xb8e0b0, SKY = 0x9fd4ec;
    static final int RED = 0xff0000, ORANGE = 0xffc800, WHITE = 0xffffff;

    GameDriver game;

    @Before
    public void start() throws Exception {
        game = GameDriver.start();
    }

    /**
     * The index selected in the top menu, from its private field actualEntry.
     */
    int entry() throws Exception {
        return GameDriver.field(game.top(), "actualEntry");
    }

    /**
     * The text of each menu entry, read through the private fields entries and text.
     */
    static List<String> entries(Screen menu) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Object entry : GameDriver.<List<?>>field(menu, "entries")) {
            texts.add(GameDriver.field(entry, "text"));
        }
        return texts;
    }

    static int levelNumber(DiderGame level) throws Exception {
        return GameDriver.field(level, "levelNumber");
    }

    /**
     * Enter on the first main menu entry. The level screen is waited for for up to 5 s instead of
     * being read at once.
     */
    DiderGame startGame() throws Exception {
        game.key(VK_ENTER);
        assertTrue(game.waitFor(() -> game.top() instanceof DiderGame, 5000));
        return (DiderGame) game.top();
    }

    Vec2 playerPosition(DiderGame level) throws Exception {
        // Copied on the game thread, so the caller holds a Vec2 of its own.
        return game.call(() -> new Vec2(level.getPlayer().getPosition()));
    }

    /** The first x of a pixel of the colour in a band of rows, or -1. */
    static int firstX(BufferedImage image, int rgb, int y, int h) {
        // Scans the columns from left to right and returns the first one with a match in the band.
        for (int x = 0; x < image.getWidth(); x++) {
            if (GameDriver.count(image, rgb, x, y, 1, h) > 0) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void startShowsTheMainMenu() throws Exception {
        assertEquals("Dider", game.call(Display::getTitle));
        assertEquals(1024, (int) game.call(Display::getWidth));
        assertEquals(600, (int) game.call(Display::getHeight));
        BasicDrawMenu menu = (BasicDrawMenu) game.top();
        assertTrue(menu instanceof MainMenuScreen);
        assertEquals("Dider", menu.title);
        // Five entries, so the Exit entry has index 4.
        assertEquals(List.of("Start Game", "Choose Level", "Help", "Credits", "Exit"), entries(menu));

        BufferedImage shot = game.shot();
        assertEquals(MENU_BG, shot.getRGB(1000, 580) & 0xffffff);
        // There must be black pixels in the title's area.
        assertTrue("title", GameDriver.count(shot, 0, 100, 100, 300, 60) > 50);
        // Start Game, below the title's two lines, is red and 10 px further right than the others.
        assertTrue(GameDriver.count(shot, RED, 100, 200, 400, 50) > 50);
        // Only the selected entry is red, so there is no red below it.
        assertEquals(0, GameDriver.count(shot, RED, 100, 250, 400, 250));
        // The first orange x in the band of the next entry is the left edge of an entry that is
        // not selected.
        assertEquals(10, firstX(shot, RED, 200, 50) - firstX(shot, ORANGE, 400, 50), 2);
    }

    @Test
    public void menuKeysMoveAndWrapAndEnterRunsTheEntry() throws Exception {
        game.key(VK_UP);
        // Up from the first entry wraps to the last, and Down from there wraps back to 0.
        assertEquals(4, entry());
        game.key(VK_DOWN);
        assertEquals(0, entry());
        // Two Downs reach Help, at index 2.
        game.key(VK_DOWN, VK_DOWN, VK_ENTER);
        assertTrue(game.top() instanceof HelpScreen);

        // With no key history, as when the program starts, a key already down on the first frame
        // moves the selection too.
        game.show(new MainMenuScreen());
        InputManager input = InputManager.getSingleton();
        try {
            game.call(() -> {
                // Both key states are set to null to match the program's first frame.
                GameDriver.setField(input, "lastKeyboardState", null);
                GameDriver.setField(input, "currentKeyboardState", null);
                game.robot.keyPress(VK_DOWN);
                for (int i = 0; i < 100 && !Keyboard.isKeyDown(Keyboard.KEY_DOWN); i++) {
                    Thread.sleep(10);
                    // Polls for up to 100 × 10 ms, pumping window messages so that LWJGL sees the
                    // Robot's key.
                    Display.processMessages();
                }
                // As Game.run does on each frame.
                input.update();
                // One update of 16 ms, as a frame would run.
                game.update(16);
                return null;
            });
        } finally {
            // Released in finally, so a failing check cannot leave Down held for the tests that
            // follow.
            game.robot.keyRelease(VK_DOWN);
        }
        assertEquals(1, entry());
    }

    @Test
    public void escapeOrExitOnTheMainMenuEndsTheProgram() throws Exception {
        // Escape, or Up, which wraps to Exit, followed by Enter.
        int[][] presses = {{VK_ESCAPE}, {VK_UP, VK_ENTER}};
        for (int[] keys : presses) {
            // This window shows Help over the menu, so a key that reached it would not end it.
            game.key(VK_DOWN, VK_DOWN, VK_ENTER);
            // The child opens on top and takes the keys. Help is showing in this window, so a key
            // that reached it would not end the test's program.
            Process child = game.startChild();
            game.key(keys);
            assertTrue(child.waitFor(20, TimeUnit.SECONDS));
            // The child must exit with code 0 within 20 s.
            assertEquals(0, child.exitValue());
        }
    }

    @Test
    public void startGamePlaysLevelOneAndTheCameraFollows() throws Exception {
        DiderGame level = startGame();
        assertTrue(level.levelName.endsWith("Levels" + File.separator + "Level1.level"));
        // The entities are listed in the order in which the level file adds them.
        assertEquals(List.of("PolygonGround", "CircleGround", "Vehicle", "Finish"), game.entityTypes(level));
        // The main menu stays beneath the level, so the stack holds two screens.
        assertTrue(game.top() == level && game.screens().size() == 2);

        game.hold(VK_UP, 600);
        game.call(() -> {
            // Player position in display units minus half the 1024x600 window: the camera
            // translation that centres the player.
            Vec2 centre = level.getPlayer().getPosition().mul(100).sub(new Vec2(512, 300));
            assertEquals(centre.x, level.cameraTranslation.x, 20);
            assertEquals(centre.y, level.cameraTranslation.y, 20);
            // The near layer moves twice as far as the far one, against the camera.
            float far = GameDriver.field(level.background, "bgLayer1Position");
            float near = GameDriver.field(level.background, "bgLayer2Position");
            // The far layer must have moved more than 1 to the left.
            assertTrue(far < -1);
            assertEquals(2 * far, near, 0.01);
            return null;
        });
        BufferedImage shot = game.shot();
        assertEquals(SKY, shot.getRGB(5, 5) & 0xffffff);
        // The vehicle's red in the middle of the window, and the brown ground over the lower half.
        assertTrue("vehicle", GameDriver.count(shot, 0xd02020, 400, 200, 224, 200) > 500);
        assertTrue("ground", GameDriver.count(shot, 0x8b5a2b, 0, 300, 1024, 300) > 10000);
    }

    @Test
    public void arrowsDriveAndTiltTheVehicle() throws Exception {
        DiderGame level = startGame();
        // Gives the vehicle time to settle after it spawns.
        GameDriver.sleep(500);
        Vec2 start = playerPosition(level);
        game.hold(VK_UP, 800);
        Vec2 forward = playerPosition(level);
        assertTrue(forward.x > start.x + 0.5f);
        // It drives more than half a sim unit forward while its height stays within 0.2.
        assertEquals(start.y, forward.y, 0.2);
        GameDriver.sleep(1000);
        float stopped = playerPosition(level).x;
        game.hold(VK_DOWN, 1200);
        // After a second of coasting, Down drives it back at least 0.3.
        assertTrue(playerPosition(level).x < stopped - 0.3f);

        // The private body car, whose angle the tilt keys change.
        Body car = GameDriver.field(level.getPlayer(), "car");
        float angle = game.call(car::getAngle);
        game.hold(VK_LEFT, 400);
        float left = game.call(car::getAngle);
        assertTrue(left < angle - 0.05f);
        game.hold(VK_RIGHT, 800);
        // Left lowers the angle, and Right then raises it above where Left left it.
        assertTrue(game.call(car::getAngle) > left + 0.05f);
    }

    /** Holds Up until a level ends, and returns what the popup says. */
    String driveToTheFinish(int millis) throws Exception {
        game.robot.keyPress(VK_UP);
        try {
            assertTrue(game.waitFor(() -> game.top() instanceof GameWinnerScreen, millis));
        } finally {
            // Released in finally, so Up is never left held.
            game.robot.keyRelease(VK_UP);
        }
        return ((GameWinnerScreen) game.top()).text;
    }

    @Test
    public void reachingTheFinishLoadsTheNextLevel() throws Exception {
        DiderGame level = startGame();
        // Level 1's finish senses from (1100, 250) to (1150, 350) px, and its flag is drawn there.
        game.call(() -> {
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            GL11.glPushMatrix();
            // Shifting left by 700 moves the flag's x range of 1100 to 1150 onto 400 to 450. At y
            // = 345 the pixel lies inside the 250 to 350 rows and shows magenta, while y = 245
            // lies just above them.
            GL11.glTranslatef(-700, 0, 0);
            // Index 3 is the Finish, going by the entity order of level 1.
            GameDriver.entities(level).get(3).draw();
            GL11.glPopMatrix();
            assertEquals(0xff00ff, GameDriver.pixel(425, 345));
            assertNotEquals(0xff00ff, GameDriver.pixel(425, 245));
            return null;
        });
        assertEquals("Level finished", driveToTheFinish(15000));
        // After the popup the same DiderGame screen comes back on top, with the next level loaded
        // into it.
        assertTrue(game.waitFor(() -> game.top() == level, 2000));
        assertEquals(2, levelNumber(level));
        GameDriver.sleep(200);
        assertEquals(List.of("PolygonGround", "PolygonGround", "Bridge", "Vehicle", "Finish"), game.entityTypes(level));
        // The new level's player starts at x = 2.0 sim units.
        assertEquals(2.0, playerPosition(level).x, 0.2);
    }

    @Test
    public void finishingTheLastLevelShowsWinnerAndReturnsToTheMenu() throws Exception {
        game.key(VK_DOWN, VK_ENTER);
        Screen chooser = game.top();
        // From Level 1, Up wraps to Back and a second Up reaches the last level.
        game.key(VK_UP, VK_UP, VK_ENTER);
        DiderGame level = (DiderGame) game.top();
        assertEquals(GameApp.levelCount, levelNumber(level));
        assertEquals("Winner", driveToTheFinish(30000));
        // After the Winner popup, the game goes back to the chooser it was started from.
        assertTrue(game.waitFor(() -> game.top() == chooser, 3000));
    }

    @Test
    public void chooseLevelListsTheLevelsAndPlaysTheChosenOne() throws Exception {
        game.key(VK_DOWN, VK_ENTER);
        ChooseLevelScreen chooser = (ChooseLevelScreen) game.top();
        assertEquals("Choose Level", chooser.title);
        // Four levels by default, then Back.
        assertEquals(List.of("Level 1", "Level 2", "Level 3", "Level 4", "Back"), entries(chooser));

        game.key(VK_DOWN, VK_DOWN, VK_ENTER);
        DiderGame level = (DiderGame) game.top();
        assertEquals(3, levelNumber(level));
        assertTrue(game.entityTypes(level).contains("Chain"));
        // Escape opens the exit popup and Enter confirms it, which returns to the chooser.
        game.key(VK_ESCAPE, VK_ENTER);
        assertSame(chooser, game.top());

        game.key(VK_DOWN, VK_DOWN, VK_ENTER);
        // Back leaves the chooser for the main menu.
        assertTrue(game.top() instanceof MainMenuScreen);
        // Escape leaves the chooser as Back does, and the stack ends with the menu alone.
        game.key(VK_DOWN, VK_ENTER, VK_ESCAPE);
        assertTrue(game.top() instanceof MainMenuScreen);
        assertEquals(1, game.screens().size());
    }

    /** Opens the entry, checks its centred background, then leaves by Back and by Escape. */
    void backgroundScreen(int entry, Class<?> type, int colour) throws Exception {
        for (int leave : new int[] {VK_ENTER, VK_ESCAPE}) {
            game.show(new MainMenuScreen());
            for (int i = 0; i < entry; i++) {
                // entry Downs from index 0 select that entry.
                game.key(VK_DOWN);
            }
            game.key(VK_ENTER);
            assertTrue(type.isInstance(game.top()));
            BufferedImage shot = game.shot();
            // 800x500 centred in 1024x600: from (112, 50) to (912, 550).
            assertEquals(colour, shot.getRGB(113, 51) & 0xffffff);
            assertEquals(colour, shot.getRGB(910, 548) & 0xffffff);
            // Just outside the left edge and just below the bottom, the colour differs.
            assertNotEquals(colour, shot.getRGB(110, 300) & 0xffffff);
            assertNotEquals(colour, shot.getRGB(512, 552) & 0xffffff);
            // The Back entry is drawn in red at the bottom left.
            assertTrue("Back", GameDriver.count(shot, RED, 20, 535, 200, 50) > 50);
            game.key(leave);
            assertTrue(game.top() instanceof MainMenuScreen);
        }
    }

    @Test
    public void helpShowsItsBackgroundAndGoesBack() throws Exception {
        backgroundScreen(2, HelpScreen.class, HELP_BG);
    }

    @Test
    public void creditsShowsItsBackgroundAndGoesBack() throws Exception {
        backgroundScreen(3, CreditsScreen.class, CREDITS_BG);
    }

    @Test
    public void pFreezesTheGameUnderAPausePopup() throws Exception {
        DiderGame level = startGame();
        // Up stays held, so the vehicle is moving when the pause starts.
        game.robot.keyPress(VK_UP);
        GameDriver.sleep(300);
        game.key(VK_P);
        assertTrue(game.top() instanceof GamePauseScreen);
        Vec2 paused = playerPosition(level);
        GameDriver.sleep(300);
        // While paused, the position stays exactly the same over 300 ms.
        assertEquals(paused, playerPosition(level));
        BufferedImage shot = game.shot();
        // The game is still drawn beneath the popup, and white PAUSE text appears in the middle.
        assertTrue("game beneath", GameDriver.count(shot, 0x8b5a2b, 0, 300, 1024, 300) > 10000);
        assertTrue("PAUSE", GameDriver.count(shot, WHITE, 400, 250, 224, 100) > 300);

        game.key(VK_P);
        GameDriver.sleep(300);
        game.robot.keyRelease(VK_UP);
        assertSame(level, game.top());
        // A second P resumes the game, and the Up still held drives it on.
        assertTrue(playerPosition(level).x > paused.x + 0.2f);
    }

    @Test
    public void escapeAsksBeforeLeavingTheGame() throws Exception {
        DiderGame level = startGame();
        game.key(VK_ESCAPE);
        // Escape in a level opens the exit question instead of leaving.
        assertEquals("Exit Game?", ((GameExitScreen) game.top()).text);
        game.key(VK_ESCAPE);
        // A second Escape closes the popup and returns to the level.
        assertSame(level, game.top());
        game.key(VK_ESCAPE, VK_ENTER);
        // Escape and then Enter confirm, leaving the main menu alone on the stack.
        assertTrue(game.top() instanceof MainMenuScreen);
        assertEquals(1, game.screens().size());
    }

    @Test
    public void rRestartsTheLevelFromItsFile() throws Exception {
        DiderGame level = startGame();
        Entity before = level.getPlayer();
        game.hold(VK_UP, 800);
        assertTrue(playerPosition(level).x > 2.5f);
        game.key(VK_R);
        // R makes a new player entity, back at x = 2.0, on the same level 1.
        assertNotSame(before, level.getPlayer());
        assertEquals(2.0, playerPosition(level).x, 0.1);
        assertEquals(1, levelNumber(level));
    }

    @Test
    public void fTogglesTheFpsAndASlowGameWarns() throws Exception {
        DiderGame level = startGame();
        game.key(VK_F);
        // F shows white FPS text in the top-left band, and a second F hides it.
        assertTrue("FPS: n", GameDriver.count(game.shot(), WHITE, 10, 0, 200, 60) > 100);
        game.key(VK_F);
        assertEquals(0, GameDriver.count(game.shot(), WHITE, 10, 0, 200, 60));

        // 500 slow frames pass before the warning shows; any frame near 60 starts them over.
        assertEquals(0, GameDriver.count(game.shot(), WHITE, 10, 70, 1000, 270));
        // The game is told it runs at 50 fps, which counts as slow.
        game.fakeFps = 50;
        try {
            // The counter has to climb above 10 within 2 s.
            assertTrue(game.waitFor(() -> GameDriver.<Integer>field(level, "showSlowGameError") > 10, 2000));
            game.call(() -> {
                // Jumps the counter to 500 instead of waiting for 500 frames.
                GameDriver.setField(level, "showSlowGameError", 500);
                return null;
            });
            GameDriver.sleep(100);
            assertTrue("warning", GameDriver.count(game.shot(), WHITE, 10, 70, 1000, 270) > 1000);
        } finally {
            // The real rate is used again, so the counter must fall back to 0 within 3 s.
            game.fakeFps = -1;
        }
        assertTrue(game.waitFor(() -> GameDriver.<Integer>field(level, "showSlowGameError") == 0, 3000));
    }

    @Test
    public void aMissingLevelFileReturnsToTheMenuItWasChosenFrom() throws Exception {
        // Level 5 is offered, yet this test writes no file for it.
        GameApp.levelCount = 5;
        try {
            game.key(VK_DOWN, VK_ENTER);
            Screen chooser = game.top();
            // Up twice selects Level 5. The failed load leaves the chooser on top, two screens
            // deep, with the selection still on index 4.
            game.key(VK_UP, VK_UP, VK_ENTER);
            GameDriver.sleep(200);
            assertEquals(2, game.screens().size());
            assertSame(chooser, game.top());
            assertEquals(4, entry());
        } finally {
            GameApp.levelCount = 4;
        }

        // A font file that cannot be read closes the game screen too, and a popup that cannot read
        // it closes alone.
        game.show(new MainMenuScreen());
        DiderGame level = startGame();
        File font = new File(game.getGameDirectory(), "content/Fonts/andyb.ttf");
        File moved = new File(font.getPath() + ".moved");
        // The font file is moved aside and renamed back in finally.
        assertTrue(font.renameTo(moved));
        try {
            // The static font cached by the popup is cleared, so the popup has to read the file
            // again.
            game.call(() -> GamePopupScreen.font = null);
            game.key(VK_P);
            assertSame(level, game.top());
            // P opens a pause popup that cannot read the font, so only that popup closes and the
            // level stays on top.
            assertEquals(2, game.screens().size());
            game.show(new MainMenuScreen());
            game.key(VK_ENTER);
            assertTrue(game.top() instanceof MainMenuScreen);
            // A new game from the menu cannot read the font either, so only the menu is left.
            assertEquals(1, game.screens().size());
        } finally {
            moved.renameTo(font);
        }
    }

    @Test
    public void aKeyIsPressedInOneFrameAndDownWhileHeld() throws Exception {
        InputManager input = InputManager.getSingleton();
        Map<Integer, boolean[]> frames = new TreeMap<>();
        // Holds Z for 300 ms on a second thread while this thread samples the key on each frame.
        Thread press = new Thread(() -> game.hold(VK_Z, 300));
        press.start();
        while (press.isAlive()) {
            // Keyed by frame number, so a frame sampled more than once still counts once.
            game.call(() -> frames.put(game.frames, new boolean[] {
                input.isKeyPressed(Keyboard.KEY_Z), input.isKeyDown(Keyboard.KEY_Z)}));
        }
        int pressed = 0, down = 0;
        for (boolean[] frame : frames.values()) {
            pressed += frame[0] ? 1 : 0;
            down += frame[1] ? 1 : 0;
        }
        assertEquals(1, pressed);
        assertTrue(down >= 5);
        // Pressed on exactly one frame, down on at least 5, and not down after release.
        assertFalse(game.call(() -> input.isKeyDown(Keyboard.KEY_Z)));
    }

    /** Writes a level: each record is a type name and its values in sim units. */
    static void writeLevel(File file, boolean cut) throws Exception {
        // Polygon stores its point count and then x, y pairs. Every other record has a fixed
        // number of floats after its name.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeUTF("Polygon");
            out.writeInt(4);
            // A 12 by 1 slab whose top is at y = 4.
            for (float v : new float[] {0, 4, 12, 4, 12, 5, 0, 5}) {
                out.writeFloat(v);
            }
            out.writeUTF("Circle");
            // Circle centre (4, 3) with radius 0.5; the bridge below runs from (6, 3) to (8, 3),
            // and the chain from (9, 1) to (9, 2).
            for (float v : new float[] {4, 3, 0.5f}) {
                out.writeFloat(v);
            }
            out.writeUTF("Bridge");
            for (float v : new float[] {6, 3, 8, 3}) {
                out.writeFloat(v);
            }
            out.writeUTF("Chain");
            for (float v : new float[] {9, 1, 9, 2}) {
                out.writeFloat(v);
            }
            out.writeUTF("Actor");
            out.writeFloat(2);
            out.writeFloat(3.2f);
            out.writeUTF("Finish");
            out.writeFloat(10);
            // When cut, the Finish record ends after its x, and the file ends with it.
            if (!cut) {
                out.writeFloat(4);
            }
        }
    }

    @Test
    public void aLevelFileGivesOneEntityARecordAndEndsAtACutRecord() throws Exception {
        DiderGame level = startGame();
        File file = File.createTempFile("level", ".level");
        try {
            for (boolean cut : new boolean[] {false, true}) {
                writeLevel(file, cut);
                game.call(() -> {
                    // Called directly on the game thread, it replaces the entities of the running
                    // level.
                    level.loadLevel(file.getPath());
                    return null;
                });
                List<String> types = new ArrayList<>(List.of("PolygonGround", "CircleGround", "Bridge", "Chain", "Vehicle"));
                if (!cut) {
                    // Each complete record gives one entity in file order, Actor becomes the
                    // Vehicle, and a cut Finish adds nothing.
                    types.add("Finish");
                }
                assertEquals(types, game.entityTypes(level));
                Vec2 actor = playerPosition(level);
                assertEquals(2, actor.x, 0.05);
                assertEquals(3.2, actor.y, 0.05);
                // The level stays active after reading a file that ends in a cut record.
                assertTrue(level.active);
            }
        } finally {
            file.delete();
        }
    }
}
