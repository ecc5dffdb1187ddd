/*
 * Wraps a Slick texture and draws it as textured quads through immediate-mode OpenGL. The image
 * size in pixels is kept apart from the texture's coordinate extent, because the texture can be
 * larger than the image; texcoords stop at textureWidth and textureHeight, so the unused area is
 * never sampled. Every draw enables texturing, binds a color and the texture, then emits vertices.
 * The rotating variants turn the model-view matrix about a pivot inside a push/pop pair, so the
 * rotation does not affect later drawing.
 */
package GameEngine;

import org.jbox2d.common.Vec2;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.opengl.Texture;

public class Texture2D {

    protected Texture texture;
    /**
     * Image size in pixels; this sets the quad's size on screen.
     */
    private int width;
    private int height;
    /**
     * Fraction of the texture that the image covers, used as the largest texcoord; e.g. a 60 px
     * image in a 64 px texture gives 0.9375.
     */
    private float textureWidth;
    private float textureHeight;

    public Texture2D(Texture texture) {
        this.texture = texture;
        this.width = texture.getImageWidth();
        this.height = texture.getImageHeight();
        this.textureWidth = texture.getWidth();
        this.textureHeight = texture.getHeight();
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void unload() {
        // Frees the underlying GL texture; do this only once its owner no longer draws it.
        texture.release();
    }

    public void draw(float x, float y) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // The bound color modulates the texture, so white leaves its colors unchanged.
        Color.white.bind();
        texture.bind();
        GL11.glPushMatrix();
        // Texcoord (0,0) pairs with (x, y) and the full extent with (x+width, y+height), so the
        // image is drawn unflipped at its pixel size.
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex3f(x, y, 0);
            GL11.glTexCoord2f(0, textureHeight);
            GL11.glVertex3f(x, y + height, 0);
            GL11.glTexCoord2f(textureWidth, textureHeight);
            GL11.glVertex3f(x + width, y + height, 0);
            GL11.glTexCoord2f(textureWidth, 0);
            GL11.glVertex3f(x + width, y, 0);
        }
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    public void draw(Vec2 position) {
        draw(position.x, position.y);
    }

    /**
     * Draws the same quad as draw(x, y), but the bound color is white with the given alpha, so the
     * alpha scales the texture's own alpha.
     */
    public void drawWithAlpha(float x, float y, float alpha) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        (new Color(1.0f, 1.0f, 1.0f, alpha)).bind();
        texture.bind();
        GL11.glPushMatrix();
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex3f(x, y, 0);
            GL11.glTexCoord2f(0, textureHeight);
            GL11.glVertex3f(x, y + height, 0);
            GL11.glTexCoord2f(textureWidth, textureHeight);
            GL11.glVertex3f(x + width, y + height, 0);
            GL11.glTexCoord2f(textureWidth, 0);
            GL11.glVertex3f(x + width, y, 0);
        }
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    public void draw(float x, float y, float angle) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // width / 2 is integer division, so odd sizes round down; e.g. width 31 puts the pivot 15
        // px from x.
        float centerX = x + width / 2;
        float centerY = y + height / 2;
        Color.white.bind();
        texture.bind();
        GL11.glPushMatrix();
        // Translating to the pivot, rotating about z by angle degrees and translating back turns
        // the quad about its center instead of the origin.
        GL11.glTranslatef(centerX, centerY, 0);
        GL11.glRotatef(angle, 0, 0, 1);
        GL11.glTranslatef(-centerX, -centerY, 0);
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex3f(x, y, 0);
            GL11.glTexCoord2f(0, textureHeight);
            GL11.glVertex3f(x, y + height, 0);
            GL11.glTexCoord2f(textureWidth, textureHeight);
            GL11.glVertex3f(x + width, y + height, 0);
            GL11.glTexCoord2f(textureWidth, 0);
            GL11.glVertex3f(x + width, y, 0);
        }
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    /**
     * Works like the rotated draw, but the pivot is given in the same coordinates as x and y
     * instead of being taken from the quad's center.
     */
    public void draw(float x, float y, float centerX, float centerY, float angle) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        Color.white.bind();
        texture.bind();
        GL11.glPushMatrix();
        GL11.glTranslatef(centerX, centerY, 0);
        GL11.glRotatef(angle, 0, 0, 1);
        GL11.glTranslatef(-centerX, -centerY, 0);
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex3f(x, y, 0);
            GL11.glTexCoord2f(0, textureHeight);
            GL11.glVertex3f(x, y + height, 0);
            GL11.glTexCoord2f(textureWidth, textureHeight);
            GL11.glVertex3f(x + width, y + height, 0);
            GL11.glTexCoord2f(textureWidth, 0);
            GL11.glVertex3f(x + width, y, 0);
        }
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    /**
     * Draws the source rectangle (srcx, srcy)-(srcx2, srcy2), in image pixels, stretched onto (x,
     * y)-(x2, y2) and tinted by filter.
     */
    public void draw(float x, float y, float x2, float y2, float srcx, float srcy, float srcx2, float srcy2, Color filter) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        filter.bind();
        texture.bind();
        GL11.glPushMatrix();
        GL11.glBegin(GL11.GL_QUADS);
        {
            float mywidth = x2 - x;
            float myheight = y2 - y;
            float texwidth = srcx2 - srcx;
            float texheight = srcy2 - srcy;
            // Pixel offsets become texcoords through scaling by textureWidth / width; e.g. srcx 32
            // on a 64 px image with extent 0.5 gives u = 0.25.
            float newTextureOffsetX = srcx * textureWidth / width;
            float newTextureOffsetY = srcy * textureHeight / height;
            float newTextureWidth = texwidth * textureWidth / width;
            float newTextureHeight = texheight * textureHeight / height;

            GL11.glTexCoord2f(newTextureOffsetX, newTextureOffsetY);
            GL11.glVertex3f(x, y, 0);
            GL11.glTexCoord2f(newTextureOffsetX, (newTextureOffsetY + newTextureHeight));
            GL11.glVertex3f(x, y + myheight, 0);
            GL11.glTexCoord2f(newTextureOffsetX + newTextureWidth, (newTextureOffsetY + newTextureHeight));
            GL11.glVertex3f(x + mywidth, y + myheight, 0);
            GL11.glTexCoord2f(newTextureOffsetX + newTextureWidth, newTextureOffsetY);
            GL11.glVertex3f(x + mywidth, y, 0);
        }
        GL11.glEnd();
        GL11.glPopMatrix();
    }

    /**
     * Draws nothing for fewer than two vertices. The first vertex gets texcoord (0,0) and each
     * other vertex its pixel offset from the first in the image's texture extent, so 50 px right
     * on a 100 px image in a 128 px texture gives u = 0.5 * 0.78125.
     */
    public void draw(Vec2[] vertices) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        Color.white.bind();
        texture.bind();
        if (vertices.length > 1) {
            GL11.glPushMatrix();
            // GL_POLYGON fills the vertices as one convex polygon in the order given, with the
            // texture laid at image scale and its top-left corner on the first vertex.
            GL11.glBegin(GL11.GL_POLYGON);
            {
                GL11.glTexCoord2f(0, 0);
                GL11.glVertex2f(vertices[0].x, vertices[0].y);
                for (int i = 1; i < vertices.length; i++) {
                    GL11.glTexCoord2f((vertices[i].x - vertices[0].x) * textureWidth / width, (vertices[i].y - vertices[0].y) * textureHeight / height);
                    GL11.glVertex2f(vertices[i].x, vertices[i].y);
                }
            }
            GL11.glEnd();
            GL11.glPopMatrix();
        }
    }
}
