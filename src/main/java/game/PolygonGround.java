/*
 * Static piece of ground built from one polygon given in simulation units. initialize converts the
 * vertices to display units for drawing and creates a static jbox2d body with one polygon fixture;
 * draw fills the polygon with a ground texture and outlines it in black. update and the collision
 * hooks do nothing.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Entity;
import GameEngine.Graphics;
import GameEngine.PhysicsEntity;
import GameEngine.Texture2D;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.newdawn.slick.Color;

/**
 * Class representing part of ground
 */
public class PolygonGround extends PhysicsEntity {

    /**
     * Texture of ground
     */
    Texture2D groundTexture;

    /**
     * Vertices of polygon
     */
    private Vec2[] vertices;

    /**
     * Vertices of polygon in display units
     */
    private Vec2[] drawnVertices;

    /**
     * Constructor
     * @param vertices vertices of ground polygon
     */
    public PolygonGround(Vec2[] vertices) {
        this.vertices = vertices;
    }

    @Override
    public void update(int timespan) {
    }

    @Override
    public void draw() {
        // Fill before outline, so the black antialiased border stays on top.
        groundTexture.draw(drawnVertices);
        Graphics.drawPolygonAntialiasing(drawnVertices, Color.black);
    }

    @Override
    public void initialize(Vec2 position) {
        groundTexture = getContentManager().getTexture("Images/ground.png");


        drawnVertices = new Vec2[vertices.length];

        for (int i = 0; i < vertices.length; i++) {
            // Converted once here because a static body never moves.
            drawnVertices[i] = ConvertUnits.toDisplayUnits(vertices[i]);
        }
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        entityBody = getWorld().createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        // jbox2d polygons must be convex with at most Settings.maxPolygonVertices points (8 by
        // default), so the constructor's array must meet that.
        shape.set(vertices, vertices.length);
        entityBody.createFixture(shape, 1.0f);
        super.initialize(position);
    }

    @Override
    public void beginCollision(Entity otherEntity) {

    }

    @Override
    public void endCollision(Entity otherEntity) {

    }
}
