/*
 * Drives the level editor in the real window through GameDriver. The Robot presses keys and
 * clicks, and the test then reads the editor's public shape lists and pending points. Each test
 * gets a new EditorScreen but shares the one game. The file newLevel.level, which S writes and L
 * reads in the working directory, is deleted after every test. Other tests play a saved level in
 * the game and check the binary format that save writes.
 */
package game;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.jbox2d.common.Vec2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The level editor's jobs, with real keys and clicks in the real window. */
public class EditorTest {

    GameDriver game;
    EditorScreen editor;
    /**
     * Relative to the working directory; it is where the editor's S and L keys save and load.
     */
    File saved = new File("newLevel.level");

    @Before
    public void start() throws Exception {
        // start leaves the main menu showing. The editor appears only when openEditor is called.
        game = GameDriver.start();
        editor = new EditorScreen();
    }

    @After
    public void removeSavedLevel() {
        // Runs even when a test fails, so a stale level cannot feed a later load.
        saved.delete();
    }

    void openEditor() throws Exception {
        game.show(editor);
    }

    int pending() throws Exception {
        // Read on the game thread, the thread whose input handling adds to the list.
        return game.call(() -> editor.points.size());
    }

    static void assertPoint(float x, float y, Vec2 point) {
        // LWJGL counts the mouse from the window's bottom row, so y may be one off.
        assertEquals(x, point.x, 2);
        assertEquals(y, point.y, 2);
    }

    /** Fills the editor with one shape of each kind, in display units. */
    void addShapes() throws Exception {
        // Adds the shapes between update and draw, on the thread that uses them.
        game.call(() -> {
            editor.polygons.add(new Vec2[] {new Vec2(0, 400), new Vec2(1200, 400), new Vec2(1200, 500), new Vec2(0, 500)});
            editor.actor = new Vec2(200, 300);
            editor.finish = new Vec2(1000, 400);
            editor.circles.add(new Vec2(500, 450));
            editor.circlesRadius.add(50f);
            editor.bridgesA.add(new Vec2(600, 300));
            editor.bridgesB.add(new Vec2(800, 300));
            editor.chainsA.add(new Vec2(300, 100));
            editor.chainsB.add(new Vec2(300, 200));
            return null;
        });
    }

    /** Presses a key and returns what the program printed meanwhile. */
    String printed(int awtKey) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The new stream flushes on each line, and the old one is put back in finally even if the
        // key press throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            game.key(awtKey);
        } finally {
            System.setOut(out);
        }
        return bytes.toString().trim();
    }

    @Test
    public void theEditorArgumentOpensTheEditor() throws Exception {
        // A second JVM started with the editor argument, whose window opens over this one.
        Process child = game.startChild("editor");
        try {
            BufferedImage shot = game.shot();
            // The low 24 bits at (1000, 580) must be 0, which is black.
            assertEquals(0, shot.getRGB(1000, 580) & 0xffffff);
            assertTrue("offset and tool", GameDriver.count(shot, 0xffffff, 10, 10, 400, 28) > 50);
            assertTrue("pending points", GameDriver.count(shot, 0xffffff, 10, 40, 50, 28) > 10);
        } finally {
            // The child is destroyed and waited for, so its window is gone before the next test.
            child.destroy();
            child.waitFor();
        }
    }

    /** Picks the tool, clicks the points (x, y pairs), then presses E. */
    void make(int tool, int... points) {
        // Picks the tool, clicks each point of the shape, then presses E.
        game.key(tool);
        for (int i = 0; i < points.length; i += 2) {
            game.click(points[i], points[i + 1]);
        }
        game.key(VK_E);
    }

    @Test
    public void toolsClicksAndEMakeShapes() throws Exception {
        openEditor();
        // Four clicks make a rectangle, and its third point is the click at (300, 500).
        make(VK_P, 100, 400, 300, 400, 300, 500, 100, 500);
        assertEquals(0, pending());
        assertEquals(1, editor.polygons.size());
        assertPoint(300, 500, editor.polygons.get(0)[2]);
        make(VK_A, 150, 300);
        assertPoint(150, 300, editor.actor);
        // The second click is 30 right and 40 down of the centre, so the radius is sqrt(30² + 40²)
        // = 50.
        make(VK_C, 500, 300, 530, 340);
        assertEquals(50, editor.circlesRadius.get(0), 3);
        make(VK_B, 400, 200, 600, 200);
        assertPoint(600, 200, editor.bridgesB.get(0));
        make(VK_F, 700, 80);
        assertPoint(700, 80, editor.finish);
        make(VK_H, 800, 100, 800, 200);
        assertPoint(800, 100, editor.chainsA.get(0));
        // The state stays on the last tool chosen.
        assertEquals(EditorScreen.ActionState.Chain, editor.actualState);

        // One point is too few for a chain, a circle or a bridge, and none for a polygon.
        for (int tool : new int[] {VK_H, VK_C, VK_B}) {
            make(tool, 900, 300);
        }
        make(VK_P);
        assertEquals(0, pending());
        // A shape with too few points is not made, and its points are not left pending either.
        assertEquals(List.of(1, 1, 1, 1), List.of(editor.polygons.size(), editor.circles.size(),
                editor.bridgesA.size(), editor.chainsA.size()));

        game.click(900, 300);
        game.click(950, 300);
        // Clicks with no E stay pending, and D drops them.
        assertEquals(2, pending());
        game.key(VK_D);
        assertEquals(0, pending());
    }

    @Test
    public void deleteHomeAndEndRemoveTheLastShape() throws Exception {
        openEditor();
        addShapes();
        addShapes();
        // With two of each shape, Delete removes the last polygon, leaving 1.
        game.key(VK_DELETE);
        assertEquals(1, editor.polygons.size());
        game.key(VK_HOME);
        // Home removes the last bridge from both end lists together.
        assertEquals(List.of(1, 1), List.of(editor.bridgesA.size(), editor.bridgesB.size()));
        // Two presses of End empty the chains, the third acts on an empty list, and the circles
        // keep their 2.
        game.key(VK_END, VK_END, VK_END);
        assertEquals(List.of(0, 0), List.of(editor.chainsA.size(), editor.chainsB.size()));
        assertEquals(2, editor.circles.size());
    }

    @Test
    public void arrowsScrollTheView() throws Exception {
        openEditor();
        game.hold(VK_RIGHT, 300);
        game.hold(VK_DOWN, 300);
        float x = editor.offset.x, y = editor.offset.y;
        assertTrue(x >= 20 && y >= 20);
        // Holding an arrow moves the offset by at least 20, in steps of 10.
        assertEquals(0, x % 10, 0);
        game.hold(VK_LEFT, 600);
        game.hold(VK_UP, 600);
        // Twice as long the other way takes the offset below zero, so it is not held at zero.
        assertTrue(editor.offset.x < 0 && editor.offset.y < 0);
        // A click lands where the view shows it.
        game.click(500, 300);
        // A click is stored in level coordinates: its window position plus the offset.
        assertPoint(500 + editor.offset.x, 300 + editor.offset.y, editor.points.get(0));
    }

    @Test
    public void sSavesAndLLoadsNewLevel() throws Exception {
        openEditor();
        addShapes();
        assertEquals("SAVED", printed(VK_S));
        assertTrue(saved.isFile());

        EditorScreen fresh = new EditorScreen();
        // A fresh editor shown alone, so whatever it gets can only come from the file.
        game.show(fresh);
        // A second load replaces the shapes of the first.
        for (int load = 0; load < 2; load++) {
            assertEquals("LOADED", printed(VK_L));
            assertEquals(1, fresh.polygons.size());
            assertArrayEquals(editor.polygons.get(0), fresh.polygons.get(0));
            assertEquals(editor.actor, fresh.actor);
            // Loading moves the view offset to the actor's position.
            assertEquals(editor.actor, fresh.offset);
            assertEquals(editor.finish, fresh.finish);
            assertEquals(editor.circles, fresh.circles);
            assertEquals(editor.circlesRadius, fresh.circlesRadius);
            assertEquals(editor.bridgesB, fresh.bridgesB);
            assertEquals(editor.chainsA, fresh.chainsA);
            assertEquals(editor.chainsB, fresh.chainsB);
        }

        saved.delete();
        // With the file gone, L prints an error.
        assertEquals("ERROR: NOT LOADED", printed(VK_L));
    }

    @Test
    public void anEditedLevelPlaysInTheGame() throws Exception {
        openEditor();
        addShapes();
        printed(VK_S);
        // The saved level is copied into the game's levels folder as Level5. It is deleted in
        // finally, where levelCount is also put back to 4.
        File level = new File(game.getGameDirectory(), "content/Levels/Level5.level");
        Files.copy(saved.toPath(), level.toPath(), StandardCopyOption.REPLACE_EXISTING);
        GameApp.levelCount = 5;
        try {
            game.show(new MainMenuScreen());
            // Down and Enter open the chooser. From Level 1, Up wraps to Back and a second Up
            // reaches Level 5, which Enter plays.
            game.key(VK_DOWN, VK_ENTER, VK_UP, VK_UP, VK_ENTER);
            DiderGame played = (DiderGame) game.top();
            assertTrue(played.levelName.endsWith("Level5.level"));
            // The entities follow the order in which the editor wrote the shapes, with the actor
            // as a Vehicle.
            assertEquals(List.of("PolygonGround", "Vehicle", "Finish", "CircleGround", "Bridge", "Chain"),
                    game.entityTypes(played));
            // The actor at 200 display units starts at 2.0 sim units.
            assertEquals(2.0, played.getPlayer().getPosition().x, 0.1);
        } finally {
            GameApp.levelCount = 4;
            level.delete();
        }
    }

    @Test
    public void saveWindsPolygonsOneWayAndWritesBridgesLeftEndFirst() throws Exception {
        File file = File.createTempFile("edited", ".level");
        try {
            EditorScreen edited = new EditorScreen();
            edited.fileName = file.getPath();
            Vec2[] square = {new Vec2(0, 0), new Vec2(100, 0), new Vec2(100, 100), new Vec2(0, 100)};
            Vec2[] reversed = {square[3], square[2], square[1], square[0]};
            Vec2[] line = {new Vec2(0, 0), new Vec2(100, 0), new Vec2(200, 0)};
            edited.polygons.add(reversed);
            edited.polygons.add(square);
            edited.polygons.add(line);
            // A polygon of two points is dropped when saved.
            edited.polygons.add(new Vec2[] {new Vec2(0, 0), new Vec2(5, 5)});
            edited.bridgesA.add(new Vec2(300, 50));
            // Bridge end A is to the right of end B, so save has to order the ends.
            edited.bridgesB.add(new Vec2(100, 50));
            edited.save();

            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // Both windings come out as the square's, a line is reversed, two points are dropped.
                for (Vec2[] expected : new Vec2[][] {square, square, {line[2], line[1], line[0]}}) {
                    assertEquals("Polygon", in.readUTF());
                    assertEquals(expected.length, in.readInt());
                    for (Vec2 point : expected) {
                        // The file holds sim units, so the values are multiplied by 100 to compare
                        // them with the display units.
                        assertEquals(point, new Vec2(in.readFloat(), in.readFloat()).mul(100));
                    }
                }
                assertEquals("Bridge", in.readUTF());
                // The left end, 100, comes first: 1 sim unit at height 0.5.
                assertEquals(new Vec2(1, 0.5f), new Vec2(in.readFloat(), in.readFloat()));
                assertEquals(new Vec2(3, 0.5f), new Vec2(in.readFloat(), in.readFloat()));
                // The actor and finish were never set, and no record follows the bridge.
                assertEquals(0, in.available());
            }
        } finally {
            file.delete();
        }
    }
}
