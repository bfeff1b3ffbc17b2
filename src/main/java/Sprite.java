import javax.microedition.lcdui.Graphics;

/**
 * Base of every sprite: the player, the Bird and the triggers. x and y are the centre of the
 * sprite's box in playfield pixels. Active sprites stand in one list in the order of their
 * priority; despawned ones move to a second list.
 */
public class Sprite {
    static final int SIZE = 16;
    private static final int KNOCK_BACK = 20;
    // heads of the despawned [0] and the active [1] list
    private static Sprite[] heads = new Sprite[2];

    public short x, y, destX, destY, minX, maxX, edgeY;
    public int speed;
    public int variant;
    public short groupId;
    public byte layer = 3;
    public Assets assets = new Assets();

    long flags;
    private long[] flagTable;
    private byte state;
    boolean active;
    private Sprite next;

    private boolean moving;
    private short startX, startY;
    private int distance;
    private long travelled;

    private int spriteId;
    private int offset;
    private byte facing;
    private int priority;

    short[] area;
    short areaEvent;
    boolean inArea;

    public final void setFlag(long flag) {
        flags |= flag;
    }

    public final void clearFlag(long flag) {
        flags &= ~flag;
    }

    public final boolean hasFlag(long flag) {
        return (flags & flag) != 0;
    }

    public final boolean lacksFlag(long flag) {
        return (flags & flag) == 0;
    }

    public final void addFlags(int flag) {
        setFlag(flag);
    }

    /**
     * Keeps the per-state flag table and loads the flags of the current state.
     */
    public final void setFlags(long[] table) {
        flagTable = table;
        flags = state < table.length ? table[state] : 0;
    }

    public final void setState(byte s) {
        state = s;
        if (flagTable != null) {
            flags = s < flagTable.length ? flagTable[s] : 0;
        }
        onModeChanged();
    }

    public final byte getState() {
        return state;
    }

    protected void onModeChanged() {
    }

    public final void moveTo(int x, int y) {
        destX = (short) x;
        destY = (short) y;
        updateHeading();
        startMoving();
    }

    /**
     * Starts a new straight path from the current place to destX, destY.
     */
    public final void updateHeading() {
        startX = x;
        startY = y;
        travelled = 0;
        int dx = destX - x;
        int dy = destY - y;
        distance = (int) Math.sqrt(dx * dx + dy * dy);
    }

    public final void startMoving() {
        moving = true;
    }

    public final void halt() {
        moving = false;
    }

    /**
     * Moves along the path at speed pixels per second; on arrival update() runs.
     */
    public void tickPhysics(long dt) {
        if (!moving) {
            return;
        }
        travelled += speed * dt;
        if (travelled >= distance * 1000L) {
            x = destX;
            y = destY;
            update();
            return;
        }
        x = (short) (startX + (destX - startX) * travelled / (distance * 1000L));
        y = (short) (startY + (destY - startY) * travelled / (distance * 1000L));
    }

    public void update() {
        halt();
    }

    public void handleEvent(short event) {
    }

    public long getEventMask(short event) {
        return -1L;
    }

    protected void fire() {
    }

    public void onLayoutChanged(int playfieldHeight) {
    }

    public final void setSpriteId(int id) {
        spriteId = id;
    }

    public final void setLayer(byte layer) {
        this.layer = layer;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setFacing(byte facing) {
        this.facing = facing;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Stands in for the sprite renderer: a box in the colour of the sprite id, with a notch on the
     * side it faces. A sprite with an area is drawn as the outline of that area.
     */
    public void paint(Graphics g) {
        int px = GameEngine.offsetX + x;
        int py = GameEngine.offsetY + y + offset;
        g.setColor(spriteId * 0x2F1B3 & 0xBFBFBF | 0x404040);
        if (area != null) {
            int t = GameEngine.TILE;
            g.drawRect(GameEngine.offsetX + area[0] * t, GameEngine.offsetY + area[1] * t + offset,
                    (area[2] - area[0] + 1) * t - 1, (area[3] - area[1] + 1) * t - 1);
        } else {
            g.fillRect(px - SIZE / 2, py - SIZE / 2, SIZE, SIZE);
            if (facing != 0) {
                g.setColor(0);
                g.fillRect(px + facing * (SIZE / 2 - 3) - 1, py - 3, 3, 3);
            }
        }
        if (assets.active) {
            assets.paint(g, px, py);
        }
    }

    /**
     * The engine sends the event once each time the player walks into the tile rectangle.
     */
    public final void setArea(short[] tileRect, short event) {
        area = tileRect;
        areaEvent = event;
        inArea = false;
    }

    /**
     * True when the rectangle meets the player's box.
     */
    public final boolean intersects(int x, int y, int w, int h) {
        Sprite player = GameEngine.getPlayer();
        int left = player.x - SIZE / 2;
        int top = player.y - SIZE / 2;
        return x < left + SIZE && left < x + w && y < top + SIZE && top < y + h;
    }

    /**
     * Pushes the sprite back along the floor: direction 1 to the left, 0 to the right.
     */
    public final void knockBack(byte dir) {
        x = (short) Math.max(minX, Math.min(maxX, x + (dir == 1 ? -KNOCK_BACK : KNOCK_BACK)));
        updateHeading();
    }

    public static void applyHit(byte lives, short points, Sprite from) {
        GameEngine.lives -= lives;
        GameEngine.points += points;
    }

    /**
     * Joins the active list at its priority.
     */
    final void join() {
        Sprite prev = null;
        Sprite s = heads[1];
        while (s != null && s.priority <= priority) {
            prev = s;
            s = s.next;
        }
        next = s;
        if (prev == null) {
            heads[1] = this;
        } else {
            prev.next = this;
        }
        active = true;
        Tracker.activeCount++;
    }

    /**
     * Leaves the active list for the despawned one.
     */
    public final void despawn() {
        if (!active) {
            return;
        }
        if (heads[1] == this) {
            heads[1] = next;
        } else {
            Sprite prev = heads[1];
            while (prev.next != this) {
                prev = prev.next;
            }
            prev.next = next;
        }
        next = heads[0];
        heads[0] = this;
        active = false;
        Tracker.activeCount--;
    }

    static void dropAll() {
        heads[0] = null;
        heads[1] = null;
        Tracker.activeCount = 0;
    }

    public static Sprite firstActive(boolean active) {
        return heads[active ? 1 : 0];
    }

    public final Sprite nextSprite() {
        return next;
    }
}
