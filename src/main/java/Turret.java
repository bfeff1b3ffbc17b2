/**
 * Trigger sprite with two modes: mode 0 runs a numbered engine action, and mode 1 spawns effects
 * at a looked-up target. setupArea turns two pixel corners into a tile rectangle and centres the
 * sprite in it, and setupTarget then adds the mode's data. Event 600 fires from state 0 and
 * schedules 601 600 ms later. Event 601 emits an effect, returns to state 0 and counts down to
 * despawn, while 112 resets the state and removes one-shot triggers.
 */
public class Turret extends Sprite {
    private short actionId = -1;
    /**
     * Only modes 0 and 1 act in fire.
     */
    private int mode;
    /**
     * Set by updateFlag when variant is 1; while true, setupArea leaves the state unchanged, so
     * updateFlag must run before it.
     */
    private boolean flagged;
    private boolean oneShot = false;
    private short targetY = -1;
    private byte stepCount;
    private short targetKind = -1;
    /**
     * Number of completed 601 events before despawn; 0 or below means the trigger never expires.
     */
    private byte countdown = 0;
    private static long[] flagValues = new long[]{0x0000000000000001L, 0x0000000000000003L};

    public Turret() {}
    public Turret(int i) {
        mode = i;
    }

    @Override
    public void handleEvent(short s) {
        switch (s) {
            case 112:
                setState((byte) 0);
                // oneShot marks a one-shot trigger, which is removed on event 112.
                if (oneShot) {
                    despawn();
                }
                return;

            case 600:
                // Fires only from state 0. fire moves to state 1, so repeated 600s are ignored
                // until 601 resets the state, but 601 is rescheduled every time.
                switch (getState()) {
                    case 0:
                        fire();
                        break;
                }
                GameEngine.rescheduleEvent((short) 601, 600L, this);
                return;

            case 601:
                // While the engine is busy nothing happens and the state stays 1. With countdown
                // 3, the third completed 601 despawns.
                if (!GameEngine.isBusy()) {
                    Effects.emit(this);
                    setState((byte) 0);
                    if (countdown <= 0) {
                        return;
                    }
                    countdown--;
                    if (countdown == 0) {
                        despawn();
                    }
                    return;
                }
                // fall through

            default:
                return;
        }
    }

    protected void fire() {
        switch (mode) {
            case 0:
                setState((byte) 1);
                GameEngine.runAction(actionId);
                break;

            case 1:
                setState((byte) 1);
                Effects.spawn(targetY, targetKind, stepCount, this);
                break;
        }
    }

    public final int setupArea(int pixX, int pixY, short[] data) {
        setSpriteId(133);
        setLayer((byte) 0);
        setOffset(-5);
        setFacing((byte) -1);
        setPriority(64);

        // This widens the span by one pixel at the larger x. When data[0] is the larger
        // value, the caller's array is incremented in place. With pixX 10 and data[0] 4,
        // cornerX becomes 11.
        int cornerX = pixX;
        if (pixX > data[0]) {
            cornerX = pixX + 1;
        } else {
            data[0]++;
        }

        // Likewise the smaller y shrinks by one, and data[1] is decremented in place when it
        // is the smaller value.
        int cornerY = pixY;
        if (pixY < data[1]) {
            cornerY = pixY - 1;
        } else {
            data[1]--;
        }

        short[] rect = new short[4];
        rect[0] = (short) GameEngine.toTileX(cornerX);
        rect[1] = (short) GameEngine.toTileY(cornerY);
        rect[2] = (short) GameEngine.toTileX(data[0]);
        rect[3] = (short) GameEngine.toTileY(data[1]);

        // The addition binds before the shift, so this is the midpoint: tiles 2 and 8 give 5.
        x = (short) (rect[0] + rect[2] >> 1);
        y = (short) (rect[1] + rect[3] >> 1);

        setArea(rect, (short) 600);
        setFlags(flagValues);

        if (!flagged) {
            setState((byte) 0);
        }
        return -1;
    }

    /**
     * areaX and areaY build the rectangle, while pixX and pixY are only used for lookupTarget in
     * mode 1.
     */
    public int setupTarget(int pixX, int pixY, int areaX, int areaY, short[] data) {
        setupArea(areaX, areaY, data);
        switch (mode) {
            case 0:
                actionId = data[2];
                oneShot = (data[3] == 1);
                break;
            case 1: {
                short[] result = GameEngine.lookupTarget(pixX, pixY);
                targetY = result[0];
                targetKind = 0;
                int enc = result[1];
                // Values above 100 and 200 also encode the target kind
                if (enc > 200) {
                    targetKind = 2;
                    enc -= 200;
                } else if (enc > 100) {
                    targetKind = 1;
                    enc -= 100;
                }
                // Examples: 205 gives kind 2 and 5 steps, 150 gives kind 1 and 50 steps.
                stepCount = (byte) enc;
                countdown = (byte) data[2];
                break;
            }
        }
        return -1;
    }

    @Override
    public long getEventMask(short event) {
        // Event 601 is subscribed only in mode 1 and 112 only in mode 0; both use bit 2.
        switch (event) {
            case 600:
                return 1L;
            case 601:
                if (mode == 1) {
                    return 2L;
                }
                break;
            case 112:
                if (mode == 0) {
                    return 2L;
                }
                break;
        }
        return -1L;
    }

    public final void updateFlag() {
        flagged = (variant == 1);
    }
}
