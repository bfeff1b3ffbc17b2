/*
 * Runs one game with the engine's own attacks held off and moves the player along x to enter and
 * leave each trigger's area. Each test picks up the player where the one before left it, so the
 * tests only work in name order.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The stage's triggers in the running game: the player walks into their areas (stageScript's
 * pixels) and out again. The engine's own attacks are put off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TriggerTest {
    static GameEngine game;
    static Sprite player;

    @BeforeClass
    public static void start() throws Exception {
        game = Emulator.startQuietGame();
        player = GameEngine.getPlayer();
    }

    /**
     * Sets the player's x and stops it while holding the game's lock, then waits 150 ms for the
     * loop to react. Returns the first active sprite that has an area and reports the player
     * inside it, cast to Turret, or null if none does.
     */
    static Turret walkTo(int x) throws InterruptedException {
        synchronized (game) {
            player.x = (short) x;
            player.halt();
        }
        Thread.sleep(150);
        for (Sprite s = Sprite.firstActive(true); s != null; s = s.nextSprite()) {
            if (s.area != null && s.inArea) {
                return (Turret) s;
            }
        }
        return null;
    }

    @Test
    public void a_messageShowsUntilAKeyAndRearms() throws Exception {
        // Key 53 dismisses the message and puts the trigger back in state 0. Leaving to x 120 and
        // coming back shows the message again, and key -5 closes that second one.
        Turret trigger = walkTo(24);
        assertTrue(GameEngine.isBusy());
        game.keyPressed(53);
        assertFalse(GameEngine.isBusy());
        assertEquals(0, trigger.getState());
        walkTo(120);
        walkTo(24);
        assertTrue("shown again", GameEngine.isBusy());
        game.keyPressed(-5);
    }

    @Test
    public void b_oneShotMessageIsGoneAfterIt() throws Exception {
        Turret trigger = walkTo(216);
        assertTrue(GameEngine.isBusy());
        game.keyPressed(53);
        // Once dismissed, this trigger is inactive, so entering it again shows nothing.
        assertFalse(trigger.active);
        walkTo(120);
        walkTo(216);
        assertFalse(GameEngine.isBusy());
    }

    @Test
    public void c_noEffectWhileAMessageIsUp() throws Exception {
        // The spawner is entered while action 0's message is up, and it stays in state 1 without
        // emitting even after 900 ms.
        GameEngine.runAction((short) 0);
        Turret spawner = walkTo(72);
        Thread.sleep(900);
        assertEquals(1, spawner.getState());
        assertFalse(((Effects) Effects.effects.elementAt(0)).emitted);
        game.keyPressed(53);
        walkTo(120);
    }

    @Test
    public void d_spawnerEmitsAfter600msAndIsGoneAfterItsCountdown() throws Exception {
        Turret spawner = null;
        // Each of the three entries checks the newest effect: it has not emitted at 350 ms, emits
        // within the next second, and is removed once it reaches the centre of tile row 36. After
        // the third entry the spawner is inactive.
        for (int firing = 0; firing < 3; firing++) {
            spawner = walkTo(72);
            Effects effect = (Effects) Effects.effects.lastElement();
            assertEquals(0xFF40FF, effect.color);
            assertEquals(15, effect.steps);
            Thread.sleep(350);
            assertFalse(effect.emitted);
            Emulator.waitFor("emitted", () -> effect.emitted, 1000);
            Emulator.waitFor("falls to its target and is dropped", () -> Effects.effects.isEmpty(), 2000);
            assertEquals(36 * GameEngine.TILE + GameEngine.TILE / 2, effect.y);
            walkTo(120);
        }
        assertFalse(spawner.active);
    }

    @Test
    public void e_itemLayerMovesItsGroupAndResetPutsItBack() throws Exception {
        Bird bird = (Bird) Emulator.find(Bird.class);
        assertEquals(3, bird.layer);
        walkTo(156);
        assertEquals(1, bird.layer);
        assertTrue(bird.hasFlag(1024));
        ItemLayer itemLayer = (ItemLayer) Emulator.find(ItemLayer.class);
        // Entering at x 156 moved the bird to layer 1 with flag 1024, and the reset puts both the
        // bird and the player back on layer 3.
        itemLayer.resetMatchingSprites();
        assertEquals(3, bird.layer);
        assertEquals(3, player.layer);
    }

    @Test
    public void f_setupAreaTurnsPixelsIntoTheTileAreaAndCentre() {
        Turret turret = new Turret(1);
        turret.setupTarget(56, 40, 56, 40, new short[] {88, 300, 3, 0});
        // The expected centre is the midpoint of the area with integer division: (7 + 11) / 2 = 9
        // and (4 + 37) / 2 = 20.
        assertArrayEquals(new short[] {7, 4, 11, 37}, turret.area);
        assertEquals(9, turret.x);
        assertEquals(20, turret.y);
        // With variant 1 the flag lets setupArea keep state 1, and after variant 0 and updateFlag
        // the same call resets it to 0.
        turret.setState((byte) 1);
        turret.variant = 1;
        turret.updateFlag();
        turret.setupArea(56, 40, new short[] {88, 300, 3, 0});
        assertEquals("a flagged turret keeps its state", 1, turret.getState());
        turret.variant = 0;
        turret.updateFlag();
        turret.setupArea(56, 40, new short[] {88, 300, 3, 0});
        assertEquals(0, turret.getState());
    }
}
