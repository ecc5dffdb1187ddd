/*
 * Builds a bridge in the physics world as a row of box parts running from start toward end, linked
 * by revolute joints, and draws each part from its body's position and angle. start and end are
 * simulation-unit positions that must be set before initialize. initialize loads the texture and
 * moves start half a part to the right before placing the first static part there.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Entity;
import GameEngine.Graphics;
import GameEngine.PhysicsEntity;
import GameEngine.Texture2D;

import java.util.ArrayList;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.joints.RevoluteJointDef;
import org.newdawn.slick.Color;

public class Bridge extends PhysicsEntity {

    public Vec2 start, end;
    Texture2D bridgePartTexture;
    /**
     * Half extents in display pixels, since setAsBox takes half sizes, so each part is 60 by 20.
     */
    private Vec2 bridgePartSize = new Vec2(30, 10);
    private ArrayList<Body> bridgePartBodies = new ArrayList<>();

    public Bridge() {
    }

    @Override
    public void update(int timespan) {
    }

    @Override
    public void draw() {
        for (Body body : bridgePartBodies) {
            Vec2 pos = ConvertUnits.toDisplayUnits(body.getPosition());
            // Subtracting the half size turns the body center into the top-left corner that the
            // texture draw expects; the texture then rotates about its own center.
            bridgePartTexture.draw(pos.x - bridgePartSize.x, pos.y - bridgePartSize.y, (float) Math.toDegrees(body.getAngle()));
            Graphics.drawRectangle(pos.x - bridgePartSize.x, pos.y - bridgePartSize.y, 2 * bridgePartSize.x, 2 * bridgePartSize.y, (float) Math.toDegrees(body.getAngle()), Color.black);
        }
    }

    @Override
    public void beginCollision(Entity entity) {
    }

    @Override
    public void endCollision(Entity entity) {
    }

    @Override
    public void initialize(Vec2 position) {
        bridgePartTexture = getContentManager().getTexture("Images/bridgePart.png");
        start.x += ConvertUnits.toSimUnits(bridgePartSize.x);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        bodyDef.position.set(start);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(ConvertUnits.toSimUnits(bridgePartSize.x), ConvertUnits.toSimUnits(bridgePartSize.y));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1;
        fixtureDef.shape = shape;

        Body link = getWorld().createBody(bodyDef);
        link.createFixture(fixtureDef);
        link.setUserData(this);
        bridgePartBodies.add(link);

        // direction becomes the unit vector from start to end, and normalize returns the original
        // distance.
        Vec2 direction = end.sub(start);
        float length = direction.normalize();

        float offset = ConvertUnits.toSimUnits(0.8f * bridgePartSize.x);
        // Spacing between part centers is one full part width less half the joint offset, so
        // neighbouring parts overlap slightly; the anchors sit at 0.8 of the half width on each
        // side.
        float linkWidth = ConvertUnits.toSimUnits(2 * bridgePartSize.x) - offset / 2;

        // the first and last parts are static anchors, the parts between them hang freely
        for (float i = linkWidth; i <= length; i += linkWidth) {
            // The part that leaves no room for another full step is made static. If length is
            // shorter than one step, the loop never runs and only the first static part exists.
            if (i + linkWidth > length) {
                bodyDef.type = BodyType.STATIC;
            } else {
                bodyDef.type = BodyType.DYNAMIC;
            }

            // add and mul return new vectors, so start and direction stay the same across steps.
            bodyDef.position.set(start.add(direction.mul(i)));

            Body newlink = getWorld().createBody(bodyDef);
            newlink.createFixture(fixtureDef);
            newlink.setUserData(this);
            bridgePartBodies.add(newlink);

            RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
            // Joins a point to the right of the previous part's center to a point the same
            // distance to the left of the new part's center.
            revoluteJointDef.localAnchorA.set(offset, 0);
            revoluteJointDef.localAnchorB.set(-offset, 0);
            revoluteJointDef.bodyA = link;
            revoluteJointDef.bodyB = newlink;
            getWorld().createJoint(revoluteJointDef);

            link = newlink;
        }

        super.initialize(position);
    }
}
