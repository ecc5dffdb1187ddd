/*
 * Player car made of five jbox2d bodies: a box chassis with two angled axle guides as extra
 * fixtures, two axle bodies that slide along those guides on prismatic joints, and two circular
 * wheels pinned to the outer axle ends by revolute joints. initialize must run before update or
 * draw, as it loads the textures and creates every body and joint. update turns held arrow keys
 * into torque: up and down on the left wheel, left and right on the chassis. draw converts each
 * body's position to display units and paints the wheels, then the axles, then the chassis.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Entity;
import GameEngine.InputManager;
import GameEngine.PhysicsEntity;
import GameEngine.Texture2D;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.joints.PrismaticJointDef;
import org.jbox2d.dynamics.joints.RevoluteJointDef;
import org.lwjgl.input.Keyboard;

/**
 * Class representing vehicle owned by player
 */
public class Vehicle extends PhysicsEntity {

    /**
     * Car body
     */
    private Body car;

    /**
     * Left wheel body
     */
    private Body leftWheel;

    /**
     * Right wheel body
     */
    private Body rightWheel;

    /**
     * Axle connected to left wheel
     */
    private Body leftAxle;

    /**
     * Axle connected to right wheel
     */
    private Body rightAxle;

    /**
     * Car texture
     */
    private Texture2D carTexture;

    /**
     * Wheel texture
     */
    private Texture2D wheelTexture;

    /**
     * Axle texture
     */
    private Texture2D axleTexture;

    /**
     * Car width
     */
    private float carWidth = 45.0f; // w rzeczywistosci pxl

    /**
     * Car height
     */
    private float carHeight = 10.0f;

    /**
     * Distance between container (used to create axle) and center of body
     */
    private float axleContainerDistance = ConvertUnits.toSimUnits(30); // sim

    /**
     * Width of axle container
     */
    private float axleContainerWidth = 5.0f;

    /**
     * Height of axle container
     */
    private float axleContainerHeight = 20.0f;

    /**
     * Depth of axle
     */
    private float axleContainerDepth = ConvertUnits.toSimUnits(10);

    /**
     * Rotation angle of axle
     */
    private float axleAngle = (float) Math.toRadians(30);

    /**
     * Wheel radius
     */
    private float wheelRadius = 30.0f;

    /**
     * Torque applied to wheels
     */
    private float wheelTorque = 6.0f;

    /**
     * Torque applied to car
     */
    private float carTorque = 15.0f;

    /**
     * Reference to input manager
     */
    InputManager input = InputManager.getSingleton();

    /**
     * Torque is scaled by timespan * 60 / 1000, so a call with timespan 16 applies 6 * 0.96 = 5.76
     * to the wheel or 15 * 0.96 = 14.4 to the chassis; only the left wheel is ever driven, and the
     * right one turns freely.
     */
    @Override
    public void update(int timespan) {
        // Down and up push the left wheel in opposite directions, so holding both cancels out.
        if (input.isKeyDown(Keyboard.KEY_DOWN)) {
            leftWheel.applyTorque(-wheelTorque * timespan * 60.0f / 1000.0f);
        }
        if (input.isKeyDown(Keyboard.KEY_UP)) {
            leftWheel.applyTorque(wheelTorque * timespan * 60.0f/ 1000.0f);
        }
        if (input.isKeyDown(Keyboard.KEY_LEFT)) {
            // Left and right rotate the chassis itself, working against the angular damping of 15
            // set in initialize.
            car.applyTorque(-carTorque * timespan * 60.0f/ 1000.0f);
        }

        if (input.isKeyDown(Keyboard.KEY_RIGHT)) {
            car.applyTorque(carTorque * timespan * 60.0f / 1000.0f);
        }
    }

    @Override
    public void draw() {
        // Drawing order sets the layering: wheels, then axles, then the chassis over them; body
        // angles are converted from radians to degrees.
        Vec2 pos;

        // rysowanie lewego kola
        pos = ConvertUnits.toDisplayUnits(leftWheel.getPosition());
        // Shifts from the wheel's centre left and up by wheelRadius to the texture's drawing
        // corner.
        wheelTexture.draw(pos.x - wheelRadius, pos.y - wheelRadius,(float) Math.toDegrees(leftWheel.getAngle()));

        // rysowanie prawego kola
        pos = ConvertUnits.toDisplayUnits(rightWheel.getPosition());
        wheelTexture.draw(pos.x - wheelRadius, pos.y - wheelRadius,(float) Math.toDegrees(rightWheel.getAngle()));

        // rysowanie lewej osi
        pos = ConvertUnits.toDisplayUnits(leftAxle.getPosition());
        // The axle's box was built already rotated by axleAngle inside its fixture, so the body
        // angle starts at zero; adding axleAngle tilts the sprite to match, and the right axle
        // subtracts it because its box leans the other way.
        axleTexture.draw(pos.x - axleContainerWidth / 2.0f, pos.y - axleContainerHeight + 2, pos.x, pos.y, (float) Math.toDegrees(leftAxle.getAngle() + axleAngle));

        // rysowanie prawej osi
        pos = ConvertUnits.toDisplayUnits(rightAxle.getPosition());
        axleTexture.draw(pos.x - axleContainerWidth / 2.0f, pos.y - axleContainerHeight + 2, pos.x, pos.y, (float) Math.toDegrees(rightAxle.getAngle() - axleAngle));

        // rysowanie samochodu
        pos = ConvertUnits.toDisplayUnits(car.getPosition());
        carTexture.draw(pos.x - carWidth - 13, pos.y - carHeight,pos.x, pos.y,(float) Math.toDegrees(car.getAngle()));
    }

    /**
     * @see GameEngine.Entity#initialize(org.jbox2d.common.Vec2)
     */
    @Override
    public void initialize(Vec2 position) {

        carTexture = getContentManager().getTexture("Images/car.png");
        wheelTexture = getContentManager().getTexture("Images/wheel.png");
        axleTexture = getContentManager().getTexture("Images/axle.png");


        // CREATE BODY CAR
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        // position is taken as the chassis centre in simulation units, and every other body is
        // placed relative to it.
        bodyDef.position.set(position);
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the chassis is 90 by 20 pixels before conversion.
        shape.setAsBox(ConvertUnits.toSimUnits(carWidth), ConvertUnits.toSimUnits(carHeight));
        FixtureDef carFixture = new FixtureDef();
        carFixture .density = 2.0f;
        carFixture .friction = 3.0f;
        carFixture .restitution = 0.3f;
        // All vehicle fixtures share the negative group index -1, which jbox2d treats as never
        // colliding with each other, so the parts touch only through their joints.
        carFixture.filter.groupIndex = -1;

        carFixture.shape = shape;
        car = getWorld().createBody(bodyDef);

        car.createFixture(carFixture);
        car.setUserData(this);

        // Strong angular damping makes the chassis resist both the key torque and tipping.
        car.setAngularDamping(15.0f);
        entityBody = car;


        // CREATE AXLES CONTAINERS
        // left container
        shape.setAsBox(ConvertUnits.toSimUnits(axleContainerWidth), ConvertUnits.toSimUnits(axleContainerHeight),new Vec2(-axleContainerDistance, axleContainerDepth), axleAngle);
        // The left guide is a second fixture on the chassis: a 10 by 40 pixel box offset by
        // (-axleContainerDistance, axleContainerDepth) and rotated by axleAngle, 30 degrees.
        FixtureDef leftAxleContainerFixture = new FixtureDef();
        leftAxleContainerFixture.density = 2.0f;
        leftAxleContainerFixture.friction = 3.0f;
        leftAxleContainerFixture.restitution = 0.3f;
        leftAxleContainerFixture.filter.groupIndex = -1;
        leftAxleContainerFixture.shape = shape;
        // createFixture copies the shape, which is why the one PolygonShape can be reset with
        // setAsBox for each following part without changing earlier fixtures.
        car.createFixture(leftAxleContainerFixture);
        // right container
        shape.setAsBox(ConvertUnits.toSimUnits(axleContainerWidth), ConvertUnits.toSimUnits(axleContainerHeight),new Vec2(axleContainerDistance, axleContainerDepth), -axleAngle);
        // The right guide mirrors the left, with a positive x offset and an angle of -30 degrees.
        FixtureDef rightAxleContainerFixture = new FixtureDef();
        rightAxleContainerFixture.density = 2.0f;
        rightAxleContainerFixture.friction = 3.0f;
        rightAxleContainerFixture.restitution = 0.3f;
        rightAxleContainerFixture.filter.groupIndex = -1;
        rightAxleContainerFixture.shape = shape;
        car.createFixture(rightAxleContainerFixture);


        // CREATE AXLES
        // left axle


        bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        // The axle centre lies one guide half-height (20 px) along the guide's long axis,
        // direction (-cos 60°, sin 60°) = (-0.5, 0.866): 10 px further out in x and about 17.3 px
        // in y from the guide centre.
        bodyDef.position.set(position.x - axleContainerDistance - (ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.cos(Math.toRadians(90) - axleAngle)),
                position.y + axleContainerDepth + (ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.sin(Math.toRadians(90) - axleAngle)));

        // Half the guide's width, the same half-height and angle, centred on the body origin, so
        // the axle lies along the guide's line.
        shape.setAsBox(ConvertUnits.toSimUnits(axleContainerWidth / 2.0f), ConvertUnits.toSimUnits(axleContainerHeight), new Vec2(), axleAngle);
        FixtureDef leftAxleFixture = new FixtureDef();
        leftAxleFixture .density= 3.0f;
        leftAxleFixture .friction = 3.0f;
        leftAxleFixture .restitution = 0.0f;

        leftAxleFixture.filter.groupIndex = -1;
        leftAxleFixture.shape =  shape;
        leftAxle = getWorld().createBody(bodyDef);
        leftAxle.setUserData(this);
        leftAxle.createFixture(leftAxleFixture);

        // right axle
        bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(position.x + axleContainerDistance+(ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.cos(Math.toRadians(90) - axleAngle)),
                position.y + axleContainerDepth+(ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.sin(Math.toRadians(90) - axleAngle)));
        shape.setAsBox(ConvertUnits.toSimUnits(axleContainerWidth / 2.0f), ConvertUnits.toSimUnits(axleContainerHeight), new Vec2(), -axleAngle);
        FixtureDef rightAxleFixture = new FixtureDef();
        rightAxleFixture .density= 3.0f;
        rightAxleFixture .friction = 3.0f;
        rightAxleFixture .restitution = 0.0f;

        rightAxleFixture.filter.groupIndex = -1;
        rightAxleFixture.shape =  shape;
        rightAxle = getWorld().createBody(bodyDef);
        rightAxle.setUserData(this);
        rightAxle.createFixture(rightAxleFixture);


        // create left wheel, placed at the far end of the axle
        bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        // Twice the axle offset, 40 px along the axis (20 px in x, about 34.6 px in y), puts the
        // wheel centre at the axle's outer end.
        bodyDef.position.set(position.x - axleContainerDistance - (2.0f * ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.cos(Math.toRadians(90) - axleAngle)),
                position.y + axleContainerDepth + (2.0f * ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.sin(Math.toRadians(90) - axleAngle)));
        bodyDef.angularDamping = 1.0f;

        CircleShape circleShape = new CircleShape();//원의 모양 정의
        // The radius is set in simulation units; wheelRadius itself stays in pixels for draw.
        circleShape .m_radius= ConvertUnits.toSimUnits(wheelRadius);

        FixtureDef wheelFixture = new FixtureDef();
        wheelFixture .density= 3.0f;
        // jbox2d mixes friction as the square root of the product, so against the ground's default
        // 0.2 this gives about sqrt(15 * 0.2) ≈ 1.73.
        wheelFixture .friction = 15.0f;
        wheelFixture .restitution = 0.2f;//탄성 0 - 1
        wheelFixture.filter.groupIndex = -1;
        wheelFixture.shape =  circleShape;
        leftWheel = getWorld().createBody(bodyDef);
        leftWheel.setUserData(this);
        leftWheel.createFixture(wheelFixture);

        // right wheel

        bodyDef.position.set(position.x + axleContainerDistance + (2.0f * ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.cos(Math.toRadians(90) - axleAngle)),
                position.y + axleContainerDepth + (2.0f * ConvertUnits.toSimUnits(axleContainerHeight) * (float) Math.sin(Math.toRadians(90) - axleAngle)));
        // bodyDef and wheelFixture are reused from the left wheel with only the position changed,
        // so both wheels share type, damping, radius and material.
        rightWheel = getWorld().createBody(bodyDef);
        rightWheel.setUserData(this);
        rightWheel.createFixture(wheelFixture);


        // connect wheels and axles
        RevoluteJointDef leftWheelRevoluteJointDef = new RevoluteJointDef();
        // Pins the wheel to the axle at the wheel's centre, so it spins freely on the axle's outer
        // end.
        leftWheelRevoluteJointDef.initialize(leftWheel, leftAxle,leftWheel.getWorldCenter());


        getWorld().createJoint(leftWheelRevoluteJointDef);
        RevoluteJointDef rightWheelRevoluteJointDef = new RevoluteJointDef();

        rightWheelRevoluteJointDef.initialize(rightWheel, rightAxle,rightWheel.getWorldCenter());
        getWorld().createJoint(rightWheelRevoluteJointDef);



        // connect axle and body//
        PrismaticJointDef leftAxlePrismaticJointDef = new PrismaticJointDef();

        // The slide axis (-0.5, 0.866) is the left guide's long axis, so the axle can move only
        // along its guide; the right joint uses (0.5, 0.866).
        leftAxlePrismaticJointDef.initialize(car, leftAxle,leftAxle.getWorldCenter(), new Vec2( -(float)Math.cos(Math.toRadians(90) - axleAngle), (float)Math.sin(Math.toRadians(90) - axleAngle)));
        leftAxlePrismaticJointDef.lowerTranslation = 0.0f;
        // Translation is limited to between the starting pose (0) and axleContainerDepth / 100 in
        // simulation units along the axis, so the axle can only move a short way toward its wheel
        // end.
        leftAxlePrismaticJointDef.upperTranslation = axleContainerDepth/ 100;
        leftAxlePrismaticJointDef.enableLimit = true;

        getWorld().createJoint(leftAxlePrismaticJointDef);

        //connect right axle and body.
        PrismaticJointDef rightAxlePrismaticJointDef = new PrismaticJointDef();

        rightAxlePrismaticJointDef.initialize(car, rightAxle, rightAxle.getWorldCenter() , new Vec2( (float)Math.cos(Math.toRadians(90) - axleAngle), (float)Math.sin(Math.toRadians(90) - axleAngle)));
        rightAxlePrismaticJointDef.lowerTranslation = 0.0f;
        rightAxlePrismaticJointDef.upperTranslation = axleContainerDepth/ 100;
        rightAxlePrismaticJointDef.enableLimit = true;
        getWorld().createJoint(rightAxlePrismaticJointDef);


        // Called last, once entityBody already holds the chassis.
        super.initialize(position);
    }


    /**
     * @see GameEngine.Entity#beginCollision(GameEngine.Entity)
     */
    @Override
    public void beginCollision(Entity otherEntity) {

    }

    /**
     * @see GameEngine.Entity#endCollision(GameEngine.Entity)
     */
    @Override
    public void endCollision(Entity otherEntity) {

    }
}
