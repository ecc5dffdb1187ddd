/*
 * A static circular piece of ground for the physics world. initialize builds a static body with
 * one circle fixture at the given position and radius, both in simulation units. It then keeps
 * display-unit copies of both values so draw can outline the circle in yellow, which means draw
 * depends on initialize having run first.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Entity;
import GameEngine.Graphics;
import GameEngine.PhysicsEntity;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.newdawn.slick.Color;

class CircleGround extends PhysicsEntity {

    private float radius = 10f;
    private Vec2 position;
    protected boolean dynamic;

    public CircleGround(float radius) {
        this.radius = radius;
    }

    @Override
    public void update(int timespan) {
    }

    @Override
    public void draw() {
        Graphics.drawCircle(position, radius, Color.yellow);
    }

    @Override
    public void initialize(Vec2 position) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        bodyDef.position.set(position);
        entityBody = getWorld().createBody(bodyDef);
        CircleShape shape = new CircleShape();
        shape.m_radius = radius;
        entityBody.createFixture(shape, 1);

        // Keep display-unit copies for drawing
        this.position = ConvertUnits.toDisplayUnits(position);
        // radius is in simulation units until this line and in display units afterwards, so the
        // fixture has to be created before this conversion.
        radius = ConvertUnits.toDisplayUnits(radius);

        super.initialize(position);
    }

    @Override
    public void beginCollision(Entity entity) {
    }

    @Override
    public void endCollision(Entity entity) {
    }

}
