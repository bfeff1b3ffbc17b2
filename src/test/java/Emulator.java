import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in MicroEmulator's headless mode with the project's JAD, given lines replacing
 * its own, as the README's start command does in a window.
 */
final class Emulator {
    static void start(int width, int height, String... jadLines) throws Exception {
        String jad = new String(Files.readAllBytes(Paths.get("crashmi.jad")), "UTF-8");
        for (String line : jadLines) {
            jad = jad.replaceAll("(?m)^" + line.substring(0, line.indexOf(':') + 1) + ".*$", line);
        }
        File file = File.createTempFile("crashmi", ".jad");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(jad);
        }
        String[] args = {"--appclassloader", "system", "--resizableDevice", "" + width, "" + height,
                "--propertiesjad", file.getPath(), "Crashmi"};
        Thread thread = new Thread(() -> Headless.main(args));
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Glu_Game_Type 0 goes straight to the game; its own attacks are put off.
     */
    static GameEngine startQuietGame() throws Exception {
        start(240, 320, "Glu_Game_Type: 0");
        waitFor("game screen", () -> current() instanceof GameEngine, 5000);
        GameEngine game = (GameEngine) current();
        game.nextAttack = Long.MAX_VALUE;
        return game;
    }

    static Displayable current() {
        // Display.getDisplay makes a display of its own when the MIDlet has not asked for one yet.
        boolean shown = Crashmi.launchCount > 0 || GameEngine.getStage() != null;
        return shown ? Display.getDisplay(Crashmi.instance).getCurrent() : null;
    }

    static Sprite find(Class type) {
        for (Sprite s = Sprite.firstActive(true); s != null; s = s.nextSprite()) {
            if (type.isInstance(s)) {
                return s;
            }
        }
        return null;
    }

    static void waitFor(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
