package game;

import GameEngine.Entity;
import GameEngine.GameScreen;
import GameEngine.Screen;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The real game on a thread of its own, in the display the tests run under. Tests hand it work to
 * run on that thread between update and draw, and press keys and buttons with real X events.
 */
public class GameDriver extends GameApp {

    private static GameDriver game;
    private final LinkedBlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<>();
    public Robot robot;
    public int windowX, windowY;
    /** Frames updated so far. */
    public volatile int frames;
    /** When 0 or more, the frame rate the game is told it runs at. */
    public volatile int fakeFps = -1;

    /** Skips on a processor that LWJGL 2 has no native libraries for. */
    public static void assumeNatives() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("skipped: LWJGL 2 ships native libraries for x86 and x86_64 only, not " + arch,
                arch.matches("x86|i.86|amd64|x86_64"));
    }

    public static synchronized GameDriver start() throws Exception {
        assumeNatives();
        if (game == null) {
            game = new GameDriver();
            Thread thread = new Thread(game::run, "game");
            thread.setDaemon(true);
            thread.start();
            game.call(() -> {
                game.windowX = Display.getX();
                game.windowY = Display.getY();
                return null;
            });
            game.robot = new Robot();
            game.robot.mouseMove(game.windowX + 512, game.windowY + 300);
        }
        // Every test starts on the main menu.
        game.show(new MainMenuScreen());
        return game;
    }

    @Override
    protected void update(int timespan) {
        super.update(timespan);
        frames++;
        FutureTask<?> task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    @Override
    public int getFPS() {
        return fakeFps < 0 ? super.getFPS() : fakeFps;
    }

    /** Runs on the game thread after the next update and returns its result. */
    public <T> T call(Callable<T> callable) throws Exception {
        if (Thread.currentThread().getName().equals("game")) {
            return callable.call();
        }
        FutureTask<T> task = new FutureTask<>(callable);
        tasks.add(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Empties the screen stack and shows the given screen alone. */
    public void show(Screen screen) throws Exception {
        call(() -> {
            screenManager.clear();
            screenManager.addScreen(screen);
            return null;
        });
        sleep(100);
    }

    public List<Screen> screens() throws Exception {
        return call(() -> new ArrayList<Screen>(field(screenManager, "screens")));
    }

    public Screen top() throws Exception {
        List<Screen> screens = screens();
        return screens.get(screens.size() - 1);
    }

    /** A level's entity list itself; read it on the game thread. */
    public static List<Entity> entities(GameScreen level) throws Exception {
        return field(field(level, "entityManager"), "entities");
    }

    /** The class names of a level's entities, in the order they were added. */
    public List<String> entityTypes(GameScreen level) throws Exception {
        return call(() -> {
            List<String> types = new ArrayList<>();
            for (Entity entity : entities(level)) {
                types.add(entity.getClass().getSimpleName());
            }
            return types;
        });
    }

    /** Waits until the check holds, for at most the given time. */
    public boolean waitFor(Callable<Boolean> check, int millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (call(check)) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    /** Holds an AWT key over several frames. */
    public void hold(int awtKey, int millis) {
        robot.keyPress(awtKey);
        sleep(millis);
        robot.keyRelease(awtKey);
        sleep(150);
    }

    public void key(int... awtKeys) {
        for (int awtKey : awtKeys) {
            hold(awtKey, 150);
        }
    }

    /** Left click at a point of the window. */
    public void click(int x, int y) {
        robot.mouseMove(windowX + x, windowY + y);
        sleep(100);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        sleep(100);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        sleep(100);
    }

    /** Starts the program as a player does, in a JVM of its own, and waits for its window. */
    public Process startChild(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "game.GameApp"));
        command.addAll(List.of(args));
        int before = shot().getRGB(5, 5);
        Process child = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Its window opens over this one: the corner changes once it draws.
        for (int i = 0; i < 300 && shot().getRGB(5, 5) == before; i++) {
            sleep(50);
        }
        sleep(500);
        return child;
    }

    public BufferedImage shot() {
        return robot.createScreenCapture(new Rectangle(windowX, windowY, width, height));
    }

    /** On the game thread: the RGB of a pixel drawn since the last clear. */
    public static int pixel(int x, int y) {
        ByteBuffer rgb = BufferUtils.createByteBuffer(3);
        // OpenGL counts rows from the bottom of the window.
        GL11.glReadPixels(x, 600 - 1 - y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, rgb);
        return (rgb.get(0) & 0xff) << 16 | (rgb.get(1) & 0xff) << 8 | (rgb.get(2) & 0xff);
    }

    /** Counts the pixels of one colour in a part of the image. */
    public static int count(BufferedImage image, int rgb, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if ((image.getRGB(i, j) & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws Exception {
        return (T) find(object.getClass(), name).get(object);
    }

    public static void setField(Object object, String name, Object value) throws Exception {
        find(object.getClass(), name).set(object, value);
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
