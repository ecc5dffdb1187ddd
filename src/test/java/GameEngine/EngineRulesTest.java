/*
 * Tests the screen stack, entity removal, contact routing and unit conversion with no window open.
 * LoggedScreen and LoggedEntity add a string to the shared log for each engine call. Each test
 * then compares that log with the calls and the order it expects. The contact test builds a small
 * JBox2D world and lets GameContactListener pass its contacts on to the entities.
 */
package GameEngine;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;
import org.junit.Test;

/** The engine's rules that need no display. */
public class EngineRulesTest {

    /**
     * Shared by both inner classes; tests clear it before each step they check.
     */
    final List<String> log = new ArrayList<>();

    class LoggedScreen extends Screen {
        final String name;

        LoggedScreen(String name, ScreenType type) {
            this.name = name;
            // type is a field inherited from Screen. It is set here so that the manager already
            // sees it when addScreen runs.
            this.type = type;
        }

        public void update(int timespan) { log.add("update " + name); }
        public void draw() { log.add(name); }
        public void loadContent() { log.add("load " + name); }
        public void unloadContent() { log.add("unload " + name); }
    }

    class LoggedEntity extends Entity {
        final String name;

        LoggedEntity(String name) {
            this.name = name;
        }

        public void update(int timespan) { log.add("update " + name); }
        public void draw() {}
        public void initialize(Vec2 position) {}
        public void destroy() { log.add("destroy " + name); }
        public Vec2 getPosition() { return null; }
        /**
         * Logs both names, so the log shows which entity was told about which.
         */
        public void beginCollision(Entity entity) { log.add(name + " begins with " + ((LoggedEntity) entity).name); }
        public void endCollision(Entity entity) { log.add(name + " ends with " + ((LoggedEntity) entity).name); }
    }

    /**
     * Returns a copy, so clearing the log later does not change a list already returned.
     */
    List<String> drawn(ScreenManager manager) {
        log.clear();
        manager.draw();
        return new ArrayList<>(log);
    }

    @Test
    public void fullscreenScreensHideWhatIsBeneathAndPopupsDrawOverIt() {
        ScreenManager manager = new ScreenManager(new Game() {});
        LoggedScreen menu = new LoggedScreen("menu", Screen.ScreenType.Fullscreen);
        manager.addScreen(menu);
        // addScreen loads the screen's content straight away.
        assertEquals(List.of("load menu"), log);
        assertTrue(menu.getContentManager().getPath().endsWith("content"));
        LoggedScreen pause = new LoggedScreen("pause", Screen.ScreenType.Popup);
        manager.addScreen(pause);
        // A popup draws over the fullscreen screen beneath it, and the list runs bottom to top.
        assertEquals(List.of("menu", "pause"), drawn(manager));

        // Only the top screen is updated.
        log.clear();
        manager.update(16);
        assertEquals(List.of("update pause"), log);

        log.clear();
        manager.popScreen();
        // Popping unloads only the screen removed.
        assertEquals(List.of("unload pause"), log);
        assertEquals(List.of("menu"), drawn(manager));

        LoggedScreen level = new LoggedScreen("level", Screen.ScreenType.Fullscreen);
        manager.addScreen(level);
        // A fullscreen screen on top hides the menu entirely.
        assertEquals(List.of("level"), drawn(manager));

        // Every inactive screen at the top goes in one update, and the one beneath takes over.
        LoggedScreen a = new LoggedScreen("a", Screen.ScreenType.Popup);
        LoggedScreen b = new LoggedScreen("b", Screen.ScreenType.Popup);
        LoggedScreen c = new LoggedScreen("c", Screen.ScreenType.Popup);
        for (Screen screen : List.of(a, b, c)) {
            manager.addScreen(screen);
        }
        assertEquals(List.of("level", "a", "b", "c"), drawn(manager));
        // level, b and c become inactive. c and b are removed from the top, but a is active and
        // stops the removal, so level stays on the stack although it is inactive.
        level.active = b.active = c.active = false;
        log.clear();
        manager.update(16);
        // Screens are unloaded from the top down, and the new top is updated in the same call.
        assertEquals(List.of("unload c", "unload b", "update a"), log);
        assertEquals(List.of("level", "a"), drawn(manager));

        // Popping a fullscreen screen shows again the popup beneath it over its own screen.
        manager.addScreen(new LoggedScreen("top", Screen.ScreenType.Fullscreen));
        manager.popScreen();
        assertEquals(List.of("level", "a"), drawn(manager));
    }

    @Test
    public void removedEntitiesAreDestroyedAndNoneIsSkipped() throws Exception {
        EntityManager manager = new EntityManager(null);
        List<LoggedEntity> entities = new ArrayList<>();
        for (String name : List.of("a", "b", "c", "d")) {
            LoggedEntity entity = new LoggedEntity(name);
            manager.add(entity, null);
            // add sets the entity's back reference to its manager.
            assertSame(manager, entity.entityManager);
            entities.add(entity);
        }
        entities.get(0).remove = true;
        entities.get(1).remove = true;
        manager.update(16);
        // The first two entities are destroyed and the next two are still updated in the same
        // pass, so removing entities does not skip the ones that follow.
        assertEquals(List.of("destroy a", "destroy b", "update c", "update d"), log);

        log.clear();
        entities.get(2).remove = true;
        entities.get(3).remove = true;
        manager.update(16);
        manager.update(16);
        // The second update logs nothing, so a destroyed entity is neither updated nor destroyed
        // twice.
        assertEquals(List.of("destroy c", "destroy d"), log);
    }

    /**
     * Gives the body and the fixture separate user data, so a test can choose which of the two the
     * listener finds.
     */
    Body ball(World world, float x, Object bodyData, Object fixtureData) {
        BodyDef definition = new BodyDef();
        definition.type = BodyType.DYNAMIC;
        definition.position.set(x, 0);
        Body body = world.createBody(definition);
        CircleShape shape = new CircleShape();
        shape.m_radius = 1;
        body.createFixture(shape, 1).setUserData(fixtureData);
        body.setUserData(bodyData);
        return body;
    }

    @Test
    public void contactsReachBothEntitiesThroughFixtureOrBodyData() {
        World world = new World(new Vec2(), true);
        world.setContactListener(new GameContactListener());
        LoggedEntity car = new LoggedEntity("car"), wheel = new LoggedEntity("wheel"), ground = new LoggedEntity("ground");
        // The fixture's entity wins over the body's.
        ball(world, 0, ground, car);
        // The balls have radius 1 and are 1 apart, less than 2, so they overlap from the start.
        Body b = ball(world, 1, wheel, null);
        world.step(1 / 60f, 10, 8);
        assertEquals(2, log.size());
        // Each side gets one call. The order between them is not fixed, so the check uses
        // containsAll.
        assertTrue(log.containsAll(List.of("car begins with wheel", "wheel begins with car")));

        log.clear();
        // At x = 10 the balls are 10 apart, more than the sum of their radii, so the next step
        // ends the contact.
        b.setTransform(new Vec2(10, 0), 0);
        world.step(1 / 60f, 10, 8);
        assertTrue(log.containsAll(List.of("car ends with wheel", "wheel ends with car")));
        assertEquals(2, log.size());

        // Something that is no entity, or nothing at all, on the other side: no call.
        log.clear();
        // At 10.5 this ball overlaps the wheel, 0.5 away, and the one at -0.5 overlaps the car.
        // Neither adds anything to the log.
        ball(world, 10.5f, "text", null);
        ball(world, -0.5f, null, null);
        world.step(1 / 60f, 10, 8);
        assertEquals(List.of(), log);
    }

    @Test
    public void unitsConvertAtTheRatioBothWays() {
        // At the default ratio of 100, 250 display units become 2.5 sim units.
        assertEquals(2.5f, ConvertUnits.toSimUnits(250), 0);
        Vec2 sim = new Vec2(1, 2);
        assertEquals(new Vec2(100, 200), ConvertUnits.toDisplayUnits(sim));
        // Converting does not change the vector passed in.
        assertEquals(new Vec2(1, 2), sim);
        // The ratio is shared static state, so it is put back to 100 in finally for the other
        // tests.
        ConvertUnits.setDisplayUnitToSimUnitRatio(50);
        try {
            assertEquals(5f, ConvertUnits.toSimUnits(250f), 0);
            assertEquals(50f, ConvertUnits.toDisplayUnits(1), 0);
        } finally {
            ConvertUnits.setDisplayUnitToSimUnitRatio(100);
        }
        assertEquals(1.5f, ConvertUnits.toDisplayUnits(ConvertUnits.toSimUnits(1.5f)), 1e-6);
    }
}
