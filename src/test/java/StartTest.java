import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The first start with the project's JAD: config, splash, sound prompt, then the game screen and
 * the MIDlet's lifecycle on it. The methods run in name order on one running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(240, 320);
        Emulator.waitFor("splash shown", () -> Emulator.current() instanceof SplashScreen, 5000);
    }

    @Test
    public void a_firstStartReadsConfigAndShowsSplash() {
        assertEquals(240, GameEngine.splashTitle);
        assertEquals(320, GameEngine.splashText);
        assertArrayEquals(new String[] {"The beam falls to the floor.\nKeep moving!",
                "This sign shows only once.\nGood luck!"}, GameEngine.texts);
        assertEquals(3, Crashmi.gameType);
    }

    @Test
    public void b_splashEndsInTheRunningGame() throws Exception {
        SplashScreen splash = (SplashScreen) Emulator.current();
        Thread.sleep(1600);
        splash.keyPressed(49);
        assertFalse(SplashScreen.soundEnabled);
        GameEngine.pauseLock++;
        splash.pointerPressed(5, 310);
        GameEngine.pauseLock--;
        assertFalse(SplashScreen.soundEnabled);
        splash.pointerPressed(5, 310);
        assertTrue(SplashScreen.soundEnabled);
        Emulator.waitFor("game screen", () -> Emulator.current() instanceof GameEngine, 6000);
        GameEngine game = (GameEngine) Emulator.current();
        Sprite player = GameEngine.getPlayer();
        int x = player.x;
        game.keyPressed(-4);
        Emulator.waitFor("player walks right", () -> player.x > x, 2000);
        game.keyReleased(-4);
    }
}
