/*
 * Builds a motor-driven mechanism: a static wheel body at start, a long dynamic rectangle spun
 * around it by a revolute motor, and two chains of small boxes hanging from the rectangle's ends.
 * The number of links comes from the vertical distance between start and end. start and end are
 * simulation-unit positions that must be set before initialize, which also loads the textures.
 * draw renders the wheel, then every chain link, then the rectangle, each from its body's current
 * state.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Entity;
import GameEngine.PhysicsEntity;
import GameEngine.Texture2D;

import java.util.ArrayList;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

public class Chain extends PhysicsEntity {

    public Vec2 start, end;
    private Texture2D wheelTexture, rectangleTexture, chainPartTexture;
    /**
     * Sizes are in display pixels; the Vec2 sizes are half extents passed to setAsBox, so the
     * rectangle is 160 by 10 and each link 10 by 10.
     */
    private float wheelRadius = 20;
    private Vec2 rectangleBodySize = new Vec2(80, 5);
    private Body rectangle;
    /**
     * One full turn per second, because Box2D motor speeds are in radians per second.
     */
    private float motorSpeed = (float) Math.toRadians(360);
    private Vec2 chainBodySize = new Vec2(5, 5);
    private ArrayList<Body> chainBodies = new ArrayList<>();

    public Chain() {
    }

    @Override
    public void update(int timespan) {

    }

    @Override
    public void draw() {
        // entityBody is the wheel, and its texture is placed with the circle's center at the body
        // position.
        Vec2 pos = ConvertUnits.toDisplayUnits(entityBody.getPosition());
        wheelTexture.draw(pos.x - wheelRadius, pos.y - wheelRadius);

        for (Body body : chainBodies) {
            pos = ConvertUnits.toDisplayUnits(body.getPosition());
            chainPartTexture.draw(pos.x - chainBodySize.x, pos.y - chainBodySize.y, (float) Math.toDegrees(body.getAngle()));
        }

        pos = ConvertUnits.toDisplayUnits(rectangle.getPosition());
        rectangleTexture.draw(pos.x - rectangleBodySize.x, pos.y - rectangleBodySize.y, (float) Math.toDegrees(rectangle.getAngle()));
    }

    @Override
    public void beginCollision(Entity entity) {
    }

    @Override
    public void endCollision(Entity entity) {
    }

    @Override
    public void initialize(Vec2 position) {
        wheelTexture = getContentManager().getTexture("Images/chainWheel.png");
        rectangleTexture = getContentManager().getTexture("Images/chainRectangle.png");
        chainPartTexture = getContentManager().getTexture("Images/chainPart.png");

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        bodyDef.position.set(start);
        entityBody = getWorld().createBody(bodyDef);

        CircleShape circleShape = new CircleShape();
        circleShape.m_radius = ConvertUnits.toSimUnits(wheelRadius);

        entityBody.createFixture(circleShape, 1);

        // bodyDef is reused with only its type changed, so the rectangle starts centered on the
        // wheel, matching the joint's default zero anchors.
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(start);
        rectangle = getWorld().createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(ConvertUnits.toSimUnits(rectangleBodySize.x), ConvertUnits.toSimUnits(rectangleBodySize.y));

        rectangle.createFixture(shape, 1);
        rectangle.setUserData(this);

        // motorized joint that spins the rectangle around the static wheel
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.bodyA = entityBody;
        revoluteJointDef.bodyB = rectangle;
        revoluteJointDef.motorSpeed = motorSpeed;
        // The motor applies at most this torque to hold its speed, so a heavy load can slow the
        // rectangle.
        revoluteJointDef.maxMotorTorque = 100;
        revoluteJointDef.enableMotor = true;
        revoluteJointDef.collideConnected = false;

        getWorld().createJoint(revoluteJointDef);

        // Links per side come from the display-pixel drop below the rectangle divided by 11.5 px
        // per link; e.g. a 120 px drop gives (120 - 5) / 11.5, truncated to 10.
        int chainsCount = (int) ((ConvertUnits.toDisplayUnits(end.y - start.y) - rectangleBodySize.y) / (chainBodySize.y * 2.3f));
        initChain(true, chainsCount);
        initChain(false, chainsCount);

        super.initialize(position);
    }

    private void initChain(boolean left, int count) {
        // Each chain starts at one end of the rectangle, half its length left or right of start.
        Vec2 position = start.add(new Vec2((left ? -1 : 1) * ConvertUnits.toSimUnits(rectangleBodySize.x), 0));

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(position);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(ConvertUnits.toSimUnits(chainBodySize.x), ConvertUnits.toSimUnits(chainBodySize.y));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1;
        fixtureDef.shape = shape;

        Body link = getWorld().createBody(bodyDef);
        link.createFixture(shape, 1);
        link.setUserData(this);
        chainBodies.add(link);

        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        // Pins the first link's center to that end of the rectangle, so the chain swings with the
        // rotating rectangle.
        revoluteJointDef.localAnchorA.set((left ? -1 : 1) * ConvertUnits.toSimUnits(rectangleBodySize.x), 0);
        revoluteJointDef.localAnchorB.set(0, 0);
        revoluteJointDef.bodyA = rectangle;
        revoluteJointDef.bodyB = link;
        revoluteJointDef.collideConnected = false;

        getWorld().createJoint(revoluteJointDef);

        for (int i = 0; i < count; i++) {
            // Each new link starts 1.25 display px further along y than the previous one, so the
            // links begin overlapping and the joints pull them into place.
            position.y += ConvertUnits.toSimUnits(rectangleBodySize.y / 4.0f);
            bodyDef.position.set(position);

            Body newLink = getWorld().createBody(bodyDef);
            newLink.createFixture(fixtureDef);
            newLink.setUserData(this);
            chainBodies.add(newLink);

            RevoluteJointDef chainRevoluteJointDef = new RevoluteJointDef();
            // Ties a point on the previous link's +x side to a point the same distance on the new
            // link's -x side.
            chainRevoluteJointDef.localAnchorA.set(0.0325f, 0);
            chainRevoluteJointDef.localAnchorB.set(-0.0325f, 0);
            chainRevoluteJointDef.bodyA = link;
            chainRevoluteJointDef.bodyB = newLink;
            chainRevoluteJointDef.collideConnected = false;

            getWorld().createJoint(chainRevoluteJointDef);

            link = newLink;
        }
    }
}
