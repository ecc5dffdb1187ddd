/*
 * Immediate-mode OpenGL helpers for shape outlines and filled shapes in the current coordinate
 * space. Each shape call disables texturing, pushes the matrix, binds the color, opens a primitive
 * with glBegin and emits vertices. endDraw then closes the primitive, pops the matrix and turns
 * texturing back on, so a shape's rotation does not leak into later drawing.
 */
package GameEngine;

import org.jbox2d.common.Vec2;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;

public class Graphics
{
	/**
	 * Texturing is turned off so the bound color alone decides the shape's color; the push keeps
	 * any rotation local to this shape.
	 */
	private static void beginDraw()
	{
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPushMatrix();
	}
	
	private static void endDraw()
	{
		// Expects the caller's open glBegin. glEnd has to come before the pop, since matrix calls
		// are not allowed between glBegin and glEnd.
		GL11.glEnd();
		GL11.glPopMatrix();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
	}
	
	public static void drawRectangle(float x, float y, float width, float height, float rotation, Color color)
	{
		beginDraw();
		color.bind();
		// Rotates by the angle in degrees about the rectangle's center: vertices are moved so the
		// center sits at the origin, rotated, then moved back. A zero angle skips this.
		if(rotation != 0.0f)
		{
			float centerX = x + (width / 2.0f);
			float centerY = y + (height / 2.0f);
			GL11.glTranslatef(centerX, centerY, 0.0f);
			GL11.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
			GL11.glTranslatef(-centerX, -centerY, 0.0f);
		}
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		endDraw();
	}
	
	/**
	 * Takes two opposite corners rather than a size, and is always axis-aligned.
	 */
	public static void drawQuad(float topLeftX, float topLeftY, float bottomRightX, float bottomRightY, Color color)
	{
		beginDraw();
		color.bind();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(topLeftX, topLeftY);
		GL11.glVertex2f(bottomRightX, topLeftY);
		GL11.glVertex2f(bottomRightX, bottomRightY);
		GL11.glVertex2f(topLeftX, bottomRightY);
		endDraw();
	}
	
	public static void drawQuad(Vec2 topLeftPoint, Vec2 bottomRightPoint, Color color)
	{
		drawQuad(topLeftPoint.x, topLeftPoint.y, bottomRightPoint.x, bottomRightPoint.y, color);
	}
	
	public static void drawFilledRectangle(float x, float y, float width, float height, float rotation, Color color)
	{
		beginDraw();
		color.bind();
		if(rotation != 0.0f)
		{
			float centerX = x + (width / 2.0f);
			float centerY = y + (height / 2.0f);
			GL11.glTranslatef(centerX, centerY, 0.0f);
			GL11.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
			GL11.glTranslatef(-centerX, -centerY, 0.0f);
		}
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		endDraw();
	}
	
	public static void drawLine(float beginX, float beginY, float endX, float endY, Color color)
	{
		beginDraw();
		color.bind();
		GL11.glBegin(GL11.GL_LINES);
		GL11.glVertex2f(beginX, beginY);
		GL11.glVertex2f(endX, endY);
		endDraw();
	}
	
	public static void drawLine(Vec2 beginPoint, Vec2 endPoint, Color color)
	{
		drawLine(beginPoint.x, beginPoint.y, endPoint.x, endPoint.y, color);
	}
	
	public static void drawPoint(float x, float y, Color color)
	{
		beginDraw();
		color.bind();
		GL11.glBegin(GL11.GL_POINTS);
		GL11.glVertex2f(x, y);
		endDraw();
	}
	
	public static void drawPoint(Vec2 point, Color color)
	{
		drawPoint(point.x, point.y, color);
	}
	
	public static void drawCircle(float x, float y, float radius, Color color)
	{
		beginDraw();
		color.bind();
		GL11.glBegin(GL11.GL_LINE_LOOP);
		// Steps of 5 degrees give 73 vertices, with the one at 360 repeating the one at 0. Angle 0
		// uses sin for x and cos for y, so the loop starts at (x, y + radius).
		for(int i = 0; i <= 360; i+=5)
		{
			GL11.glVertex2f(x + (float)Math.sin(Math.toRadians(i)) * radius, y + (float)Math.cos(Math.toRadians(i)) * radius);
		}
		endDraw();
	}
	
	public static void drawCircle(Vec2 center, float radius, Color color)
	{
		drawCircle(center.x, center.y, radius, color);
	}
	
	public static void drawFilledCircle(float x, float y, float radius, Color color)
	{
		beginDraw();
		color.bind();
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// The center is the fan's first vertex, so each pair of neighboring rim points forms a
		// triangle with it.
		GL11.glVertex2f(x, y);
		for(int i = 0; i <= 360; i+=5)
		{
			GL11.glVertex2f(x + (float)Math.sin(Math.toRadians(i)) * radius, y + (float)Math.cos(Math.toRadians(i)) * radius);
		}
		endDraw();
	}
	
	public static void drawFilledCircle(Vec2 center, float radius, Color color)
	{
		drawFilledCircle(center.x, center.y, radius, color);
	}
	
	public static void drawPolygon(Vec2[] vertices, Color color)
	{
		beginDraw();
		color.bind();
		GL11.glBegin(GL11.GL_LINE_LOOP);
		for (Vec2 vertex : vertices)
		{
			GL11.glVertex2f(vertex.x, vertex.y);
		}
		endDraw();
	}
	
	public static void drawPolygonAntialiasing(Vec2[] vertices, Color color)
	{
		beginDraw();
		// Enables line smoothing only for this outline and disables it again after endDraw.
		GL11.glEnable(GL11.GL_LINE_SMOOTH);
		color.bind();
		GL11.glBegin(GL11.GL_LINE_LOOP);
		for (Vec2 vertex : vertices)
		{
			GL11.glVertex2f(vertex.x, vertex.y);
		}
		endDraw();
		GL11.glDisable(GL11.GL_LINE_SMOOTH);
	}
	
	public static void drawFilledPolygon(Vec2[] vertices, Color color)
	{
		beginDraw();
		color.bind();
		// GL_POLYGON fills correctly only when the vertices form a convex shape.
		GL11.glBegin(GL11.GL_POLYGON);
		for (Vec2 vertex : vertices)
		{
			GL11.glVertex2f(vertex.x, vertex.y);
		}
		endDraw();
	}
}
