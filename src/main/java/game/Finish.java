/*
 * A static sensor box sized from the finish texture. initialize loads the texture and builds a box
 * fixture of half its size in simulation units. draw places the texture at the body position minus
 * that half size, in display units. When a Vehicle leaves the sensor for the first time, it asks
 * the game screen to move on to the next level.
 */
package game;

import GameEngine.ConvertUnits;
import GameEngine.Entity;
import GameEngine.PhysicsEntity;
import GameEngine.Texture2D;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public class Finish extends PhysicsEntity {
    
    private Texture2D texture;
    private Vec2 textureHalfSize;
    
    /**
     * Set on the first Vehicle exit, so this Finish calls nextLevel only once.
     */
    private boolean playerInFinish = false;

    @Override
    public void update(int timespan) {
    }

    @Override
    public void draw() {
        Vec2 pos = ConvertUnits.toDisplayUnits(entityBody.getPosition()).sub(textureHalfSize);
        texture.draw(pos.x, pos.y, (float) Math.toDegrees(entityBody.getAngle()));
    }

    @Override
    public void initialize(Vec2 position) {
        texture = getContentManager().getTexture("Images/finish.png");

        float textureSimHalfWidth = ConvertUnits.toSimUnits(texture.getWidth() / 2f);
        float textureSimHalfHeight = ConvertUnits.toSimUnits(texture.getHeight() / 2f);
        textureHalfSize = new Vec2(texture.getWidth()/2f, texture.getHeight()/2f);


        BodyDef bodyDef = new BodyDef(); // Body definition
        bodyDef.type = BodyType.STATIC;
        // Position from top-left to center
        bodyDef.position.set(position.x+textureSimHalfWidth, position.y-textureSimHalfHeight*2f);
        entityBody = getWorld().createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(textureSimHalfWidth, textureSimHalfHeight);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        
        entityBody.createFixture(fixtureDef);

        super.initialize(position);
    }

    @Override
    public void beginCollision(Entity entity) {
    }

    @Override
    public void endCollision(Entity entity) {
        if(!playerInFinish && entity instanceof Vehicle) {
            playerInFinish = true;
            entityManager.getGameScreen().nextLevel();
        }
    }

}
