package GameEngine;

import static org.junit.Assert.*;

import game.GameDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.opengl.Texture;

public class AnimationTest {

    /** Frame i of the 4-frame strip: its left half is LEFT + i, its right half RIGHT + i. */
    static final int LEFT = 0x204000, RIGHT = 0x80c000;

    /** The two halves of the frame drawn at (110, 105), as RGB. */
    static int[] drawn(Animation animation) {
        // Clearing first means that the two pixels read back can only come from this draw.
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        // With the offsets of 10 and 5 the frame lands at (110, 105). Each frame is 32 / 4 = 8 px
        // wide, so x 110 to 113 is its left half and x 114 to 117 its right half, which puts 111
        // and 116 one in each half.
        animation.draw(100, 100);
        return new int[] {GameDriver.pixel(111, 106), GameDriver.pixel(116, 106)};
    }

    @Test
    public void aStripPlaysFrameByFrameAndDrawsMirroredWhenFlipped() throws Exception {
        GameDriver game = GameDriver.start();
        File folder = Files.createTempDirectory("strip").toFile();
        BufferedImage strip = new BufferedImage(32, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 4; y++) {
                // x % 8 picks the half of a frame and x / 8 picks the frame. For example, x = 13
                // gives 13 % 8 = 5, which is 4 or more, and 13 / 8 = 1, so that column is RIGHT +
                // 1.
                strip.setRGB(x, y, (x % 8 < 4 ? LEFT : RIGHT) + x / 8);
            }
        }
        // The strip goes to disk so that ContentManager loads it by file name from the folder set
        // next.
        ImageIO.write(strip, "png", new File(folder, "strip.png"));
        ContentManager content = new ContentManager();
        content.setPath(folder.getPath());

        // Loading the texture and drawing both need the GL context, which lives on the game
        // thread.
        game.call(() -> {
            Animation animation = new Animation(content.getTexture("strip.png"), 4);
            animation.frameTime = 100;
            animation.positionOffsetX = 10;
            animation.positionOffsetY = 5;
            assertArrayEquals(new int[] {LEFT, RIGHT}, drawn(animation));
            // One update of exactly frameTime moves the animation on by one frame.
            animation.update(100);
            assertArrayEquals(new int[] {LEFT + 1, RIGHT + 1}, drawn(animation));
            // 99 ms is one short of frameTime, so frame 1 stays.
            animation.update(99);
            assertArrayEquals(new int[] {LEFT + 1, RIGHT + 1}, drawn(animation));
            animation.flip = true;
            // The extra 1 ms reaches the 100 ms and moves the animation to frame 2, and flip swaps
            // which half is drawn on which side.
            animation.update(1);
            assertArrayEquals(new int[] {RIGHT + 2, LEFT + 2}, drawn(animation));
            content.unload();
            return null;
        });
        // The file is deleted before the folder because File.delete removes only empty
        // directories.
        new File(folder, "strip.png").delete();
        folder.delete();
    }

    static int frame(Animation animation) throws Exception {
        // Reads the private field actualFrame by name through GameDriver.field.
        return GameDriver.field(animation, "actualFrame");
    }

    @Test
    public void repeatsCountDownToFinishAndPauseAndResetHold() throws Exception {
        // Only the image size is read without a display.
        Texture image = (Texture) Proxy.newProxyInstance(Texture.class.getClassLoader(), new Class<?>[] {Texture.class},
                (proxy, method, args) -> method.getName().startsWith("getImage") ? 40 : (Object) 1f);
        // The proxy reports an image size of 40, so each of the 4 frames is 10 wide.
        Animation animation = new Animation(new Texture2D(image), 4);
        animation.frameTime = 10;
        animation.infiniteRepeat = false;
        // With infiniteRepeat off, the two repeats make finish come true after two passes of 4
        // frames, which is 8 frame steps.
        animation.setRepeat(2);

        // A long update still moves one frame; the time left over moves the next ones.
        animation.update(35);
        // 35 ms is three frameTimes and more, yet only one step is taken here.
        assertEquals(1, frame(animation));
        animation.update(0);
        animation.update(0);
        // Two empty updates spend the time left over, one frame each, which brings the index to 3
        // after three steps.
        assertEquals(3, frame(animation));
        animation.pause = true;
        animation.update(100);
        // While paused, even 100 ms leaves the frame where it was.
        assertEquals(3, frame(animation));
        animation.pause = false;
        // These four steps take the count from three to seven, one short of finishing.
        for (int i = 0; i < 4; i++) {
            animation.update(10);
            assertFalse(animation.finish);
        }
        // The eighth frame step ends the second time through the strip.
        animation.update(10);
        assertTrue(animation.finish);
        animation.update(10);
        // Once finished, a further update shows frame 0.
        assertEquals(0, frame(animation));

        animation.flip = true;
        animation.pause = true;
        animation.update(10);
        // reset clears finish, pause and flip but keeps the repeat count. The next seven steps
        // therefore still do not finish, and the eighth does.
        animation.reset();
        assertFalse(animation.finish || animation.pause || animation.flip);
        assertEquals(2, animation.getRepeat());
        for (int i = 0; i < 7; i++) {
            animation.update(10);
        }
        assertFalse(animation.finish);
        animation.update(10);
        assertTrue(animation.finish);
    }
}
