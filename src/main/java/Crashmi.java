/*
 * Serves as the MIDlet entry point. The first startApp launches a GameEngine, and later calls go
 * to showScreen. initGame fills GameEngine.texts from /conf.txt and reads the Glu_Game_Type
 * property to set the static mode flags, which showScreen then uses. showScreen shows either a
 * SplashScreen or the game canvas, creating the engine once. Pause and destroy are passed to the
 * engine only after it has been created.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Crashmi extends MIDlet {
    /**
     * Set only by showScreen's non-canvas path; the lifecycle callbacks check it for null.
     */
    private static GameEngine gameEngine;
    public static Crashmi instance;
    private static Display display;
    public static int gameType = 0;
    static boolean useCanvas = false;
    private SplashScreen canvasView;
    static boolean singleMode = false;
    static boolean ready = true;
    /**
     * Counts launches so the engine is launched only on the first startApp.
     */
    public static int launchCount = 0;

    public void startApp() {
        if (launchCount == 0) {
            new GameEngine(this, 0, 0).launch();
            launchCount++;
        } else {
            showScreen();
        }
    }

    public void pauseApp() {
        // While pauseLock is above zero, pause requests are ignored.
        if (GameEngine.pauseLock > 0) {
            return;
        }
        if (gameEngine != null) {
            GameEngine.onPause();
        }
    }

    public void destroyApp(boolean flag) {
        if (gameEngine != null) {
            GameEngine.onDestroy();
        }
    }

    // Reads numbered key=value lines from /conf.txt into the text table; '&' marks a line break.
    private void loadConfig() {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            inputStream = getClass().getResourceAsStream("/conf.txt");
            // Throwing here jumps to the outer catch, so GameEngine.texts keeps its previous
            // value.
            if (inputStream == null) {
                throw new IllegalArgumentException();
            }

            byteArrayOutputStream = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1) {
                byteArrayOutputStream.write(b);
            }

            // Trimming the whole text stops a trailing line break from leaving an empty last line.
            String content = new String(byteArrayOutputStream.toByteArray(), "UTF-8").trim();

            Hashtable hashtable = new Hashtable();
            int lineStart = 0;
            int lineEnd;
            Integer key;
            String value;

            while (true) {
                // Lines are split on CRLF only.
                lineEnd = content.indexOf("\r\n", lineStart);
                if (lineEnd < 0) {
                    break;
                }
                String line = content.substring(lineStart, lineEnd);
                int equalsIdx = line.indexOf('=');
                key = parseKey(line.substring(0, equalsIdx));
                try {
                    value = line.substring(equalsIdx + 1).replace('&', '\n').trim();
                } catch (Exception ex) {
                    value = "";
                }
                hashtable.put(key, value);
                lineStart = lineEnd + "\r\n".length();
            }

            // Handles the last line, which has no CRLF after it.
            lineEnd = content.indexOf('=', lineStart);
            if (lineEnd != -1) {
                key = parseKey(content.substring(lineStart, lineEnd));
                try {
                    value = content.substring(lineEnd + 1).replace('&', '\n').trim();
                } catch (Exception ex) {
                    value = "";
                }
                hashtable.put(key, value);
            }

            // The array is one shorter than the table. Keys 0, 1, 2 plus one unparsable key
            // (stored as -1) give 4 entries and 3 slots. An index with no line stays null.
            GameEngine.texts = new String[hashtable.size() - 1];
            for (int i = 0; i < GameEngine.texts.length; i++) {
                GameEngine.texts[i] = (String) hashtable.get(new Integer(i));
            }
            hashtable.clear();

        } catch (Exception ex) {
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ex) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Any key that will not parse becomes -1, so several bad keys overwrite one another.
     */
    private static Integer parseKey(String key) {
        Integer parsedKey = null;
        try {
            parsedKey = Integer.valueOf(key.trim());
        } catch (Exception ex) {
            parsedKey = new Integer(-1);
        }
        return parsedKey;
    }

    public void initGame() {
        canvasView = null;
        loadConfig();
        String gameTypeProp = getAppProperty("Glu_Game_Type");
        // An absent or empty property means type 3. Types 2 and 3 both select the canvas, 1 sets
        // single mode, and other values leave the flags unchanged.
        if (gameTypeProp == null || gameTypeProp.equals("")) {
            gameTypeProp = "3";
        }
        gameType = Integer.parseInt(gameTypeProp);
        switch (gameType) {
            case 1:
                singleMode = true;
                break;
            case 2:
                useCanvas = true;
                break;
            case 3:
                useCanvas = true;
                break;
        }
        instance = this;
    }

    public void showScreen() {
        display = Display.getDisplay(this);
        if (useCanvas) {
            // The splash view is created once and reused on later calls.
            if (canvasView == null) {
                canvasView = new SplashScreen(this, null, GameEngine.screenWidth, GameEngine.screenHeight, true);
            }
            display.setCurrent(canvasView);
            return;
        }
        canvasView = null;
        if (gameEngine == null) {
            // The first non-canvas call builds the engine, shows it and calls run directly on this
            // thread.
            gameEngine = new GameEngine(this, display);
            display.setCurrent(gameEngine);
            gameEngine.run();
        } else {
            display.setCurrent(gameEngine);
        }
    }

    public void onStart() {
        initGame();
    }

    public void onResume() {
        showScreen();
    }
}
