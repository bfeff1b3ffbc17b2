import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen and the engine's static calls. The instance built with offsets launches the
 * MIDlet; the one built with the Display is the game: it builds the stage from stageScript, and
 * its loop sends due events and area events, moves the sprites and paints them.
 */
public class GameEngine extends Canvas implements Runnable {
    private static final int TILE_SHIFT = 3;
    static final int TILE = 1 << TILE_SHIFT;
    private static final int FLOOR_HEIGHT = 20;
    private static final long TICK = 50L;

    public static int pauseLock = 0;
    public static String[] texts;
    public static int screenWidth;
    public static int screenHeight;
    public static int offsetX;
    public static int offsetY;
    // Tops of the outer, middle and inner beam bars below the cannon, spinning (big) or not.
    public static final int bigBeamOuterTop = 0;
    public static final int bigBeamMiddleTop = 4;
    public static final int bigBeamInnerTop = 8;
    public static final int smallBeamOuterTop = 0;
    public static final int smallBeamMiddleTop = 3;
    public static final int smallBeamInnerTop = 6;
    // Row i holds the codes of key bit 1 << i: 2 left, 3 right, 12 left soft key, 13 right soft key.
    public static int[][] softKeyCodes = {{}, {}, {-3, 52}, {-4, 54}, {}, {}, {}, {}, {}, {}, {}, {}, {-6}, {-7}};
    static int points = 0;
    static int lives = 3;

    // One sprite a row, in the order they join. Kinds: 0 player, 1 Bird, 2 message trigger,
    // 3 effect spawner, 4 item layer; the item layer comes first, so that its setup moves no
    // sprite that has joined already.
    // Player and Bird: kind, sprite id, x, y, speed, minX, maxX, edgeY, group.
    // Triggers: kind, variant, pixX, pixY, areaX, areaY, data[0..3], then the target y in
    // tiles and its code (spawner) or the layer state (item layer).
    private static final short[][] stageScript = {
            {4, 0, 144, 240, 144, 240, 168, 300, 1, 0, 1},
            {0, 7, 120, 292, 80, 8, 232, 0, 0},
            {2, 0, 8, 240, 8, 240, 40, 300, 0, 0},
            {3, 0, 56, 40, 56, 40, 88, 300, 3, 0, 36, 215},
            {2, 0, 200, 240, 200, 240, 232, 300, 1, 1},
            {1, 42, 120, 20, 128, 40, 200, -80, 1}
    };

    private static GameEngine game;
    private static Sprite player;
    private static String message;
    private static volatile boolean running;
    private static volatile boolean halted;
    private static final Random random = new Random();
    private static final Vector events = new Vector();
    // Game time: the sum of the ticks' dt, so that events and attacks wait while the game stands.
    private static long clock;

    private final Crashmi midlet;
    private int floorY;
    private int stage = 1;
    boolean moreGame;
    long nextAttack;
    private int shake;

    public GameEngine(Crashmi midlet, int offsetX, int offsetY) {
        this.midlet = midlet;
        GameEngine.offsetX = offsetX;
        GameEngine.offsetY = offsetY;
        setFullScreenMode(true);
    }

    public GameEngine(Crashmi midlet, Display display) {
        this.midlet = midlet;
        setFullScreenMode(true);
        game = this;
        buildStage();
    }

    public void launch() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        midlet.onStart();
        midlet.onResume();
    }

    private void buildStage() {
        pauseLock++;
        Sprite.dropAll();
        Effects.effects.removeAllElements();
        events.removeAllElements();
        message = null;
        for (int i = 0; i < stageScript.length; i++) {
            short[] row = stageScript[i];
            if (row[0] <= 1) {
                Sprite s = row[0] == 0 ? new Sprite() : new Bird();
                s.setSpriteId(row[1]);
                s.x = row[2];
                s.y = row[3];
                s.speed = row[4];
                s.minX = row[5];
                s.maxX = row[6];
                s.edgeY = row[7];
                s.groupId = row[8];
                s.moveTo(s.x, s.y);
                if (row[0] == 0) {
                    player = s;
                }
                s.join();
                continue;
            }
            short[] data = {row[6], row[7], row[8], row[9]};
            Turret t;
            if (row[0] == 4) {
                ItemLayer itemLayer = new ItemLayer();
                itemLayer.layerState = (byte) row[10];
                t = itemLayer;
            } else {
                t = new Turret(row[0] - 2);
            }
            t.variant = row[1];
            t.updateFlag();
            t.setupTarget(row[2], row[3], row[4], row[5], data);
            t.join();
        }
        layout();
        nextAttack = clock + 4000L;
        pauseLock--;
    }

    private void layout() {
        int playfieldHeight = getHeight() - offsetY;
        floorY = playfieldHeight - FLOOR_HEIGHT;
        for (Sprite s = Sprite.firstActive(true); s != null; s = s.nextSprite()) {
            s.onLayoutChanged(playfieldHeight);
        }
        player.y = (short) (floorY - Sprite.SIZE / 2);
        player.destY = player.y;
        player.maxX = (short) (getWidth() - offsetX - Sprite.SIZE / 2);
        player.updateHeading();
    }

    protected synchronized void sizeChanged(int w, int h) {
        if (game == this) {
            layout();
        }
    }

    /**
     * The game loop: runs on the caller's thread until onDestroy.
     */
    public void run() {
        running = true;
        long last = currentTime();
        while (running) {
            long now = currentTime();
            synchronized (this) {
                if (!halted && !moreGame) {
                    tick(now - last);
                }
            }
            last = now;
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException ex) {
            }
        }
    }

    private void tick(long dt) {
        long now = clock += dt;
        for (int i = 0; i < events.size();) {
            Pending pending = (Pending) events.elementAt(i);
            if (pending.due <= now) {
                events.removeElementAt(i);
                deliver(pending.event, pending.target);
            } else {
                i++;
            }
        }
        int tileX = toTileX(player.x);
        int tileY = toTileY(player.y);
        Sprite next;
        for (Sprite s = Sprite.firstActive(true); s != null; s = next) {
            next = s.nextSprite();
            if (s.area == null) {
                continue;
            }
            boolean inside = tileX >= s.area[0] && tileX <= s.area[2] && tileY >= s.area[1] && tileY <= s.area[3];
            if (inside && !s.inArea) {
                deliver(s.areaEvent, s);
            }
            s.inArea = inside;
        }
        // The Bird's attacks: one of them every few seconds, to whoever takes it.
        if (now >= nextAttack) {
            nextAttack = now + random(3000, 5000);
            broadcast((short) random(2300, 2302));
        }
        for (Sprite s = Sprite.firstActive(true); s != null; s = next) {
            next = s.nextSprite();
            s.tickPhysics(dt);
        }
        Effects.update();
        // A beam's start shakes the playfield for a few ticks and leaves it where it was.
        if (shake > 0) {
            shake--;
            offsetX += (shake & 1) == 1 ? 3 : -3;
        }
    }

    private static void deliver(short event, Sprite target) {
        if (target.active && (target.getEventMask(event) & target.flags) != 0) {
            target.handleEvent(event);
        }
    }

    private static void broadcast(short event) {
        Sprite next;
        for (Sprite s = Sprite.firstActive(true); s != null; s = next) {
            next = s.nextSprite();
            deliver(event, s);
        }
    }

    protected synchronized void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        if (moreGame) {
            SplashScreen.drawMoreGamePage(g, width, height, true, false);
            return;
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0x806040);
        g.fillRect(0, offsetY + floorY, width, height - offsetY - floorY);
        for (int layer = 0; layer <= 3; layer++) {
            for (Sprite s = Sprite.firstActive(true); s != null; s = s.nextSprite()) {
                if (s.layer == layer) {
                    s.paint(g);
                }
            }
        }
        Effects.paint(g);
        g.setColor(0xFFFFFF);
        g.drawString("Stage " + stage + "  Points " + points + "  Lives " + lives, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (message != null) {
            Font font = Font.getDefaultFont();
            int lines = 1;
            for (int i = message.indexOf('\n'); i >= 0; i = message.indexOf('\n', i + 1)) {
                lines++;
            }
            int top = (height - lines * font.getHeight()) >> 1;
            g.setColor(0x203060);
            g.fillRect(8, top - 4, width - 16, lines * font.getHeight() + 8);
            g.setColor(0xFFFFFF);
            int start = 0;
            for (int i = 0; i < lines; i++) {
                int end = message.indexOf('\n', start);
                end = end < 0 ? message.length() : end;
                g.drawString(message.substring(start, end), width >> 1, top + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                start = end + 1;
            }
        }
    }

    /**
     * A key ends a pause, closes a message, or works the more-games page; the exit soft key opens
     * that page and the arrows walk the player. Soft keys follow the swap of the page's labels.
     */
    protected synchronized void keyPressed(int key) {
        if (halted) {
            halted = false;
            return;
        }
        if (message != null) {
            message = null;
            broadcast((short) 112);
            return;
        }
        boolean exitKey = hasKeyMask(key, SplashScreen.swapSoftkeys ? 4096 : 8192);
        if (moreGame) {
            if (exitKey) {
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
            } else if (hasKeyMask(key, SplashScreen.swapSoftkeys ? 8192 : 4096)) {
                moreGame = false;
            }
            return;
        }
        if (exitKey) {
            moreGame = true;
        } else if (hasKeyMask(key, 4)) {
            player.setFacing((byte) -1);
            player.moveTo(player.minX, player.y);
        } else if (hasKeyMask(key, 8)) {
            player.setFacing((byte) 1);
            player.moveTo(player.maxX, player.y);
        }
    }

    protected synchronized void keyReleased(int key) {
        if (hasKeyMask(key, 4 | 8)) {
            player.halt();
        }
    }

    public static boolean hasKeyMask(int key, int mask) {
        for (int i = 0; i < softKeyCodes.length; i++) {
            if ((mask & (1 << i)) == 0) {
                continue;
            }
            for (int j = 0; j < softKeyCodes[i].length; j++) {
                if (softKeyCodes[i][j] == key) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void onPause() {
        halted = true;
    }

    public static void onDestroy() {
        running = false;
    }

    public static boolean isHalted() {
        return halted;
    }

    public static boolean isBusy() {
        return message != null;
    }

    public static boolean isBlocked() {
        return pauseLock > 0;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static InputStream openResource(Class c, String name) {
        return c.getResourceAsStream(name);
    }

    public static void scheduleEvent(short event, long delayMs, Sprite target) {
        events.addElement(new Pending(event, clock + delayMs, target));
    }

    public static void rescheduleEvent(short event, long delayMs, Sprite target) {
        for (int i = events.size() - 1; i >= 0; i--) {
            Pending pending = (Pending) events.elementAt(i);
            if (pending.event == event && pending.target == target) {
                events.removeElementAt(i);
            }
        }
        scheduleEvent(event, delayMs, target);
    }

    /**
     * Shows texts[id] until a key closes it; an id with no text shows nothing.
     */
    public static void runAction(short id) {
        if (texts != null && id >= 0 && id < texts.length && texts[id] != null) {
            message = texts[id];
        }
    }

    public static Sprite getPlayer() {
        return player;
    }

    public static GameEngine getStage() {
        return game;
    }

    public static boolean hasFloor() {
        return game != null;
    }

    public int getFloorY() {
        return floorY;
    }

    /**
     * The next stage: built again from stageScript, after the Birds of this one drop their assets.
     */
    public void advance() {
        stage++;
        for (int list = 0; list < 2; list++) {
            for (Sprite s = Sprite.firstActive(list == 1); s != null; s = s.nextSprite()) {
                if (s instanceof Bird) {
                    ((Bird) s).unloadAssets();
                }
            }
        }
        buildStage();
    }

    public static void onBeamStart() {
        // A shake under way runs out first, so the playfield always ends where it was.
        if (game != null && game.shake == 0) {
            game.shake = 6;
        }
    }

    /**
     * The target y (tiles) and the encoded kind and steps of the effect spawner at that place.
     */
    public static short[] lookupTarget(int pixX, int pixY) {
        for (int i = 0; i < stageScript.length; i++) {
            short[] row = stageScript[i];
            if (row[0] == 3 && row[2] == pixX && row[3] == pixY) {
                return new short[] {row[10], row[11]};
            }
        }
        return new short[] {-1, 0};
    }

    public static int random(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    // Angles run from 0 to 1024 for a full turn; sin and cos carry 10 fraction bits.
    public static int toAngle(int degrees) {
        return (degrees << 10) / 360;
    }

    public static int sin(int angle) {
        return (int) (Math.sin(angle * Math.PI / 512) * 1024);
    }

    public static int cos(int angle) {
        return sin(angle + 256);
    }

    public static int fromFixed(int value) {
        return value >> 10;
    }

    public static int toTileX(int px) {
        return px >> TILE_SHIFT;
    }

    public static int toTileY(int px) {
        return px >> TILE_SHIFT;
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    // An event on its way to its target.
    private static final class Pending {
        final short event;
        final long due;
        final Sprite target;

        Pending(short event, long due, Sprite target) {
            this.event = event;
            this.due = due;
            this.target = target;
        }
    }
}
