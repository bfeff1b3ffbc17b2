import org.junit.Test;

import static org.junit.Assert.*;

/**
 * On a screen other than 240x320 the splash shows its portrait-only notice and takes no key.
 */
public class PortraitOnlyTest {
    @Test
    public void otherScreenTakesNoKey() throws Exception {
        Emulator.start(176, 220);
        Emulator.waitFor("splash shown", () -> Emulator.current() instanceof SplashScreen, 5000);
        Thread.sleep(1600);
        ((SplashScreen) Emulator.current()).keyPressed(-6);
        assertFalse(SplashScreen.soundEnabled);
        Thread.sleep(3000);
        assertTrue(Emulator.current() instanceof SplashScreen);
    }
}
