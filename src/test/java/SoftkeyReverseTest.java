/*
 * Starts the MIDlet with the soft-key reversal attribute and checks that keys -7 and -6 trade
 * roles, first on the sound prompt and then for opening and closing the more-games page.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Glu-Softkey-Reverse: true swaps the soft keys on the sound prompt and on the more-games page.
 */
public class SoftkeyReverseTest {
    @Test
    public void softKeysSwapOnPromptAndMoreGames() throws Exception {
        Emulator.start(240, 320, "Glu-Softkey-Reverse: true");
        Emulator.waitFor("splash shown", () -> Emulator.current() instanceof SplashScreen, 5000);
        ((SplashScreen) Emulator.current()).keyPressed(-7);
        assertTrue(SplashScreen.soundEnabled);
        Emulator.waitFor("game screen", () -> Emulator.current() instanceof GameEngine, 8000);
        GameEngine game = (GameEngine) Emulator.current();
        game.keyPressed(-7);
        assertFalse(game.moreGame);
        game.keyPressed(-6);
        assertTrue(game.moreGame);
        game.keyPressed(-7);
        assertFalse(game.moreGame);
    }
}
