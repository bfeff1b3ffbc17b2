/*
 * Drives the running game in the emulator and checks the Bird's attacks by its state and flag
 * bits. The tests share one game, Bird and player, so each starts where the last left off. Changes
 * are made while holding the game's monitor, which tick also runs under, so no tick sees them half
 * done.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The Bird's attacks in the running game (Glu_Game_Type 0: straight to the game). The engine's
 * own attacks are put off, and the methods run in name order on one Bird.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BirdTest {
    static GameEngine game;
    static Bird bird;
    static Sprite player;

    @BeforeClass
    public static void start() throws Exception {
        // Setting nextAttack to Long.MAX_VALUE stops the engine's own attacks, so the scheduled
        // events are the only ones.
        game = Emulator.startQuietGame();
        bird = (Bird) Emulator.find(Bird.class);
        player = GameEngine.getPlayer();
    }

    @Test
    public void a_beamChargesFallsBlinksAndFires() throws Exception {
        int points;
        // With the Bird halted, the player is placed 38 pixels to its right before a zero-delay
        // event reaches the Bird on the next tick.
        synchronized (game) {
            bird.halt();
            player.x = (short) (bird.x + 38);
            points = GameEngine.points;
            GameEngine.scheduleEvent((short) 2300, 0L, bird);
        }
        Emulator.waitFor("charge", () -> bird.getState() == 1 && bird.hasFlag(128), 1000);
        Emulator.waitFor("beam starts and shakes the screen", () -> bird.hasFlag(512) && GameEngine.offsetX != 0, 1000);
        Emulator.waitFor("beam on the floor", () -> bird.hasFlag(2048), 1000);
        Emulator.waitFor("fires and roams", () -> bird.getState() == 0 && bird.hasFlag(4096)
                && bird.destX == player.x && bird.destY == bird.edgeY + 100, 1000);
        // Six shake ticks add 3 and subtract 3 in turn, from shake 5 (odd, +3) down to 0 (even,
        // -3), so offsetX ends where it started.
        assertEquals(0, GameEngine.offsetX);
        int gained = GameEngine.points - points;
        // Any number of beam hits passes, as long as each is worth 40 points.
        assertTrue("beam hits give 40 points: " + gained, gained > 0 && gained % 40 == 0);
    }

    @Test
    public void b_hoverGoesAboveThePlayerAndFollows() throws Exception {
        GameEngine.scheduleEvent((short) 2302, 0L, bird);
        Emulator.waitFor("above the player", () -> bird.getState() == 2 && bird.hasFlag(2)
                && bird.y == player.y - 70, 4000);
        player.moveTo(player.x - 30, player.y);
        // The condition also requires the player to have stopped at its destination.
        Emulator.waitFor("follows the player's x", () -> bird.x == player.x && player.x == player.destX, 3000);
    }

    @Test
    public void c_spinChargesOneSecondLandsAtQuarterSpeedAndEndsAtFullSpeed() throws Exception {
        int speed = bird.speed;
        int points;
        int playerX;
        long start;
        synchronized (game) {
            bird.halt();
            player.x = (short) (bird.x + 58);
            playerX = player.x;
            points = GameEngine.points;
            start = System.currentTimeMillis();
            GameEngine.scheduleEvent((short) 2301, 0L, bird);
        }
        Emulator.waitFor("charge", () -> bird.getState() == 3 && bird.hasFlag(128), 1000);
        Emulator.waitFor("beams", () -> bird.hasFlag(512), 2000);
        // The start time is taken under the lock, before the event is scheduled, so this checks
        // that the charge lasted at least a second.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        Emulator.waitFor("landed", () -> bird.hasFlag(2048 | 4096), 2000);
        // speed >> 2 gives a quarter; a speed of 128 becomes 32.
        assertEquals(speed >> 2, bird.speed);
        int gained = GameEngine.points - points;
        assertTrue("spinning hits give 68 points: " + gained, gained > 0 && gained % 68 == 0);
        // The player stood to the Bird's right, so being knocked back moves it further right.
        assertTrue("knocked back", player.x > playerX);
        Emulator.waitFor("spin ends at full speed", () -> bird.getState() == 0 && bird.speed == speed, 2000);
    }

    @Test
    public void d_haltedBirdTakesNoEventAndDoesNotFire() throws Exception {
        synchronized (game) {
            byte state = bird.getState();
            short destY = bird.destY;
            // While halted, the loop skips tick and game time stands still. Calling handleEvent
            // and fire directly must leave the state and destY unchanged.
            GameEngine.onPause();
            bird.handleEvent((short) 2302);
            bird.fire();
            assertEquals(state, bird.getState());
            assertEquals(destY, bird.destY);
            // The event falls due after 500 ms of game time, so the one-second sleep while halted
            // brings it no closer.
            GameEngine.scheduleEvent((short) 2302, 500L, bird);
        }
        Thread.sleep(1000);
        // Any key ends a halt, because keyPressed's first branch returns before any other key is
        // handled.
        game.keyPressed(53);
        assertFalse(GameEngine.isHalted());
        long resumed = System.currentTimeMillis();
        Emulator.waitFor("an event waits out the pause", () -> bird.getState() == 2, 2000);
        assertTrue(System.currentTimeMillis() - resumed >= 400);
    }

    @Test
    public void e_layoutChangeLoadsTheAssetsAgain() {
        assertEquals(4, bird.assets.images.size());
        synchronized (game) {
            bird.unloadAssets();
            assertEquals(0, bird.assets.images.size());
            // sizeChanged runs layout, which calls onLayoutChanged on every active sprite; the
            // Bird is expected to load its assets again there.
            game.sizeChanged(240, 320);
        }
        assertEquals(4, bird.assets.images.size());
    }
}
