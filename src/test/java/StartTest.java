/*
 * Drives one 240x320 MIDlet through its first run, and each test reads the screen and static
 * fields the one before left behind, so a test run alone or out of name order fails.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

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
    /**
     * Runs once for the whole class, so every test shares this splash and whatever follows it.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(240, 320);
        Emulator.waitFor("splash shown", () -> Emulator.current() instanceof SplashScreen, 5000);
    }

    @Test
    public void a_firstStartReadsConfigAndShowsSplash() {
        assertEquals(240, GameEngine.screenWidth);
        assertEquals(320, GameEngine.screenHeight);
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
        // While pauseLock is above zero the pointer press at (5, 310) is ignored; once the lock is
        // back to zero the same press turns sound on and leads to the game screen.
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
        // Key -4 is released once x grows, so later tests begin with the player standing.
        game.keyPressed(-4);
        Emulator.waitFor("player walks right", () -> player.x > x, 2000);
        game.keyReleased(-4);
    }

    @Test
    public void c_pauseHaltsTheGameUntilAKey() throws Exception {
        GameEngine game = (GameEngine) Emulator.current();
        // With pauseLock raised, pauseApp must not halt the engine; the second call, made after
        // the lock is released, does.
        GameEngine.pauseLock++;
        Crashmi.instance.pauseApp();
        GameEngine.pauseLock--;
        assertFalse("pauseLock holds the pause off", GameEngine.isHalted());
        Crashmi.instance.pauseApp();
        Sprite player = GameEngine.getPlayer();
        int x = player.x;
        // moveTo does not change x at once: while halted x stays put for 200 ms, and only after
        // key 49 resumes ticking does it drop below x.
        player.moveTo(x - 50, player.y);
        Thread.sleep(200);
        assertEquals(x, player.x);
        game.keyPressed(49);
        assertFalse(GameEngine.isHalted());
        Emulator.waitFor("ticks again", () -> player.x < x, 1000);
    }

    @Test
    public void d_laterStartShowsTheGameAgain() throws Exception {
        GameEngine game = (GameEngine) Emulator.current();
        Display.getDisplay(Crashmi.instance).setCurrent(new Form("away"));
        Emulator.waitFor("away", () -> Emulator.current() instanceof Form, 1000);
        // Making another screen current first means the wait below proves startApp brings back the
        // same GameEngine, and launchCount stays 1.
        Crashmi.instance.startApp();
        Emulator.waitFor("game again", () -> Emulator.current() == game, 1000);
        assertEquals(1, Crashmi.launchCount);
    }

    @Test
    public void e_exitKeyShowsMoreGamesAndOkGoesBack() {
        GameEngine game = (GameEngine) Emulator.current();
        game.keyPressed(-7);
        assertTrue(game.moreGame);
        Image screen = Image.createImage(240, 320);
        game.paint(screen.getGraphics());
        int[] pixel = new int[1];
        int charWidth = Font.getDefaultFont().charWidth('退');
        // Samples one pixel inside the button at x = charWidth * 3 and y = 314 - (charWidth + 4) /
        // 2, so a 12-pixel glyph gives (36, 306); the mask drops the alpha byte.
        screen.getRGB(pixel, 0, 1, 4 + charWidth * 3 - 4, 320 - 6 - (charWidth + 4) / 2, 1, 1);
        assertEquals("drawMoreGamePage's button", 0x5f9a20, pixel[0] & 0xFFFFFF);
        game.keyPressed(-6);
        assertFalse(game.moreGame);
    }

    @Test
    public void f_exitOnMoreGamesQuitsAndEndsTheLoop() throws Exception {
        GameEngine game = (GameEngine) Emulator.current();
        // The first -7 opens the more-games page and the second quits, so after moveTo x stays
        // unchanged because no tick runs.
        game.keyPressed(-7);
        game.keyPressed(-7);
        Sprite player = GameEngine.getPlayer();
        int x = player.x;
        player.moveTo(x + 50, player.y);
        Thread.sleep(200);
        assertEquals(x, player.x);
    }
}
