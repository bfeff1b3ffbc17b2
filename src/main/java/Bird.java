/*
 * Runs a flying enemy through numbered engine events 2300 to 2305. Each event sets a state, moves
 * the sprite or schedules a follow-up event. A charge of three nested circles grows at a cannon
 * point and then becomes a beam that extends downward until it rests on the floor; each frame the
 * beam is tested against the player for hits. tickPhysics advances the growth and the beam, and
 * paint draws the result. All of these share the nine-slot parts array and the sprite flags. In
 * state 3 a second, mirrored cannon is drawn and checked as well.
 */
import javax.microedition.lcdui.Graphics;

public final class Bird extends Sprite {
    /**
     * Holds flag 512 as it stood at the end of the previous tickPhysics, so that tick can spot the
     * moment the beam turns on.
     */
    private boolean wasOn;
    /**
     * Slots 0 to 2 are the outer, middle and inner circle diameters, 3 is the beam length, 4 and 5
     * carry leftover time for charge growth and beam growth, 6 is the spin-line radius, 7 is the
     * spin angle, and 8 is the blink counter while the beam rests.
     */
    private short[] parts;
    /**
     * Picks which side of the body the cannon sits on; it is negated for the second cannon in
     * state 3.
     */
    private boolean flip;
    /**
     * Set back to 0 by event 2300 and incremented by each 2304.
     */
    private byte tick;
    /**
     * Given to setFlags once in the constructor; element 1 is 1024 plus 128, the same mask that
     * 2304 sets.
     */
    private static long STATE_FLAGS[] = new long[] {
        0x0000000000001021L,
        0x0000000000000480L,
        0x0000000000000104L,
        0x00000000000004A8L,
        0,
        0
    };
    private static short PAINT_INTS[] = new short[] { -10, -10, 20, 20, -1 };

    public Bird() {
        parts = new short[9];
        setFlags(STATE_FLAGS);
    }

    @Override
    public final void handleEvent(short event) {
        if (GameEngine.isHalted()) {
            return;
        }
        switch (event) {
            // Enters state 1 and starts a new charge through resetSpin.
            case 2300:
                setState((byte) 1);
                tick = 0;
                resetSpin();
                break;

            case 2301:
                // State 3 is the twin-cannon mode that paint and tickPhysics test for.
                setState((byte) 3);
                GameEngine.scheduleEvent((short) 2305, 1000L, this);
                // 2305 ends the charge one second later, and 2303 ends the spin 2.5 seconds in,
                // once the beam has landed and before the next attack.
                parts[6] = 100;
                GameEngine.scheduleEvent((short) 2303, 2500L, this);
                break;

            case 2302:
                // Hovers 70 pixels above the player's current position.
                setState((byte) 2);
                Sprite player = GameEngine.getPlayer();
                moveTo(player.x, player.y - 70);
                break;

            case 2303:
                setState((byte) 0);
                fire();
                // The left shift by 2 multiplies speed by four.
                speed = speed << 2;
                break;

            case 2304:
                // The counter only turns negative once it wraps past 127
                if (++tick >= 0) {
                    setState((byte) 0);
                    return;
                }
                // Swaps the cannon side and clears slots 0 to 7. The blink counter in slot 8 is
                // kept. Setting 128 and 1024 restarts charging and drawing.
                flip = !flip;
                halt();
                setFlag(0x0000000000000480L);
                parts[0] = 0;
                parts[1] = 0;
                parts[2] = 0;
                parts[3] = 0;
                parts[4] = 0;
                parts[5] = 0;
                parts[6] = 0;
                parts[7] = 0;
                resetSpin();
                break;

            case 2305:
                // Ends charging (128) and starts the beam (512). Circles jump to full size:
                // 28/24/20 in state 3, otherwise 36/30/24, the same caps tickPhysics uses.
                clearFlag(0x0000000000000080L);
                setFlag(0x0000000000000200L);
                if (getState() == 3) {
                    parts[2] = 20;
                    parts[1] = 24;
                    parts[0] = 28;
                } else {
                    parts[2] = 24;
                    parts[1] = 30;
                    parts[0] = 36;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts the spin lines at radius 120 and ends the charge 400 ms later; tickPhysics shrinks
     * the radius as the circles grow.
     */
    private void resetSpin() {
        GameEngine.scheduleEvent((short) 2305, 400L, this);
        parts[6] = 120;
    }

    @Override
    public final long getEventMask(short event) {
        // Each handled event maps to its own single bit; any other event returns -1.
        switch (event) {
            case 2300:
                return 1L;
            case 2301:
                return 4L;
            case 2304:
                return 64L;
            case 2303:
                return 8L;
            case 2305:
                return 128L;
            case 2302:
                return 32L;
            default:
                return -1L;
        }
    }

    @Override
    public final void paint(Graphics g) {
        boolean spinActive = false;
        short saveY = y;
        // The body is drawn 258 pixels lower. y is restored right after, so the logical position
        // does not change.
        y = (short) (y + 258);
        super.paint(g);
        y = saveY;
        // Cannon effects are drawn only while flag 1024 is set, and bars only once the beam has
        // length.
        if (hasFlag(1024L)) {
            spinActive = (getState() == 3);
            drawSparkle(g, spinActive, spinActive, flip);
            if (spinActive) {
                drawSparkle(g, true, true, !flip);
            }
            if (parts[3] != 0) {
                drawBars(g, spinActive, spinActive, flip);
                if (spinActive) {
                    drawBars(g, true, true, !flip);
                }
            }
        }
    }

    @Override
    public final void update() {
        super.update();
        // In states 0, 1 and 3, when roaming flag 4096 is set, the sprite heads to within 100 of
        // the edge on the opposite side: a sprite right of the player picks minX plus 0 to 100.
        switch (getState()) {
            case 1:
            case 3:
            case 0:
                if (hasFlag(4096L)) {
                    if (x > GameEngine.getPlayer().x) {
                        destX = (short) (minX + GameEngine.random(0, 100));
                    } else {
                        destX = (short) (maxX - GameEngine.random(0, 100));
                    }
                    moveTo(destX, y);
                }
                break;

            case 2:
                // Once flag 256 is seen, it is swapped for 2 so tickPhysics switches from hovering
                // to tracking the player's x.
                if (hasFlag(256L)) {
                    clearFlag(256L);
                    setFlag(2L);
                    startMoving();
                }
                break;

            case 4:
                if (Tracker.activeCount > 1) {
                    assets.setActive(true);
                }
                break;

            case 5:
                GameEngine.getStage().advance();
                break;
        }
    }

    @Override
    public final void tickPhysics(long dt) {
        boolean wasOnBefore = wasOn;

        // Steering runs before super.tickPhysics, so the move applies this tick. With 4096 set, a
        // target outside minX..maxX is put back within 30 of the far edge.
        if (hasFlag(256L)) {
            Sprite player = GameEngine.getPlayer();
            moveTo(player.x, destY);
        } else if (hasFlag(2L)) {
            Sprite player = GameEngine.getPlayer();
            short playerX = player.x;
            if (playerX != x) {
                moveTo(playerX, y);
            }
        } else if (hasFlag(4096L)) {
            if (destX > maxX) {
                destX = (short) (minX + GameEngine.random(0, 30));
                updateHeading();
            } else if (destX < minX) {
                destX = (short) (maxX - GameEngine.random(0, 30));
                updateHeading();
            }
        }

        super.tickPhysics(dt);

        boolean spinActive = (getState() == 3);

        if (hasFlag(128L)) {
            int growRate = spinActive ? 50 : 150;
            int outerMax = spinActive ? 28 : 36;
            int middleMax = spinActive ? 24 : 30;
            int innerMax = spinActive ? 20 : 24;

            // Accumulates elapsed time and converts it to growth steps
            parts[4] += (short) dt;
            short growthSteps = (short) (growRate * parts[4] / 1000);
            parts[4] -= growthSteps * 1000 / growRate;

            parts[0] += growthSteps;
            if (parts[0] > outerMax) {
                parts[0] = (short) outerMax;
            }
            // Middle and inner keep their ratio to the outer circle: outer 18 of 36 gives middle
            // 18*30/36 = 15 and inner 18*24/36 = 12.
            parts[1] = (short) (parts[0] * middleMax / outerMax);
            parts[2] = (short) (parts[0] * innerMax / outerMax);

            // The angle advances 15 per tick and stays within 1 to 90.
            parts[7] += 15;
            if (parts[7] > 90) {
                parts[7] -= 90;
            }

            parts[6] -= (short) (growthSteps * 2);
        } else if (hasFlag(512L)) {
            // Beam length grows 300 per 1000 units of dt in state 3 and 1000 otherwise, using the
            // same carry method as the charge.
            int beamRate = spinActive ? 300 : 1000;

            if (lacksFlag(2048L)) {
                parts[5] += (short) dt;
                short beamSteps = (short) (beamRate * parts[5] / 1000);
                parts[5] -= beamSteps * 1000 / beamRate;

                parts[3] += beamSteps;
            } else {
                // While resting, slot 8 counts 0 to 4. Drawing skips the frame where it is 4,
                // which makes the beam blink. In state 1, each fifth tick schedules 2304, halts
                // and fires.
                parts[8]++;
                if (parts[8] == 5) {
                    parts[8] = 0;
                    if (getState() == 1) {
                        GameEngine.scheduleEvent((short) 2304, 0L, this);
                        halt();
                        setFlag(0x0000000000000040L);
                        fire();
                    }
                }
            }

            // The second call checks the mirrored cannon used in state 3.
            checkBounds(spinActive, spinActive, flip);
            if (spinActive) {
                checkBounds(true, true, !flip);
            }
        }

        this.wasOn = hasFlag(512L);

        // onBeamStart runs only on the tick where flag 512 first turns on.
        if (this.wasOn && !wasOnBefore) {
            GameEngine.onBeamStart();
        }
    }

    @Override
    public final void fire() {
        // While halted nothing happens; otherwise roaming starts toward the player's x at 100
        // below edgeY.
        if (GameEngine.isHalted()) {
            return;
        }
        setFlag(4096L);
        moveTo(GameEngine.getPlayer().x, edgeY + 100);
    }

    /**
     * Twin cannons sit 58 to either side and 45 up; a single cannon sits 38 to the side and 4
     * down. After clamping, cannonY plus the length equals the floor, so the floor branch does not
     * repeat on later ticks.
     */
    private void checkBounds(boolean spinActive, boolean doubleOffset, boolean flip) {
        int cannonOffX = doubleOffset ? (flip ? -58 : 58) : (flip ? -38 : 38);
        int cannonOffY = doubleOffset ? -45 : 4;

        int cannonX = x + cannonOffX;
        int cannonY = y + cannonOffY;
        // The hit box is 25 wide from cannonX - 12, matching the outer bar drawn in drawBars.
        int hitX = cannonX - 12;

        // Stops the beam at the floor
        if (GameEngine.hasFloor() && cannonY + parts[3] > GameEngine.getStage().getFloorY()) {
            int lengthToFloor = GameEngine.getStage().getFloorY() - cannonY;
            setFlag(0x0000000000000800L);
            parts[3] = (short) lengthToFloor;
            parts[8] = 0;
            if (spinActive) {
                // A spinning beam that lands starts roaming near the player at a quarter speed,
                // until 2303 multiplies it by four again.
                setFlag(0x0000000000001000L);
                int randVal = GameEngine.random(0, 100);
                moveTo(GameEngine.getPlayer().x + randVal, y);
                speed = speed >> 2;
            }
        }

        // A hit passes lives 0 to applyHit with 40 points for a single cannon, or 68 with a
        // knock-back whose direction follows flip.
        if (intersects(hitX, cannonY, 25, parts[3])) {
            byte lives;
            short points;

            if (!spinActive) {
                lives = 0;
                points = 40;
            } else {
                GameEngine.getPlayer().knockBack(flip ? (byte) 1 : (byte) 0);
                lives = 0;
                points = 68;
            }
            Sprite.applyHit(lives, points, this);
        }
    }

    /**
     * The shift halves the diameter to find the bounding box: diameter 36 gives a top-left corner
     * at cx-18, cy-18.
     */
    private static void fillCircle(Graphics g, int cx, int cy, int color, int diameter) {
        g.setColor(color);
        g.fillArc(cx - (diameter >> 1), cy - (diameter >> 1), diameter, diameter, 0, 360);
    }

    private void drawSparkle(Graphics g, boolean spinActive, boolean doubleOffset, boolean flip) {
        int cannonOffX = doubleOffset ? (flip ? -58 : 58) : (flip ? -38 : 38);
        int cannonOffY = doubleOffset ? -45 : 4;

        // Adds the engine's offsets to get screen coordinates, while checkBounds works in world
        // coordinates.
        int cannonX = GameEngine.offsetX + x + cannonOffX;
        int cannonY = GameEngine.offsetY + y + cannonOffY;
        int col0 = spinActive ? 0xCCFF : 52224;
        int col1 = spinActive ? 0xFFFF : 65280;
        int col2 = 0xFFFFFF;

        if (hasFlag(128L)) {
            short spinRadius = parts[6];
            int spinAngle = GameEngine.toAngle(parts[7]);
            int spinStep = GameEngine.toAngle(90) / 3;
            boolean useCol0 = true;

            g.setColor(col0);
            // Draws three pairs of perpendicular lines through the cannon point, each pair turned
            // by a third of toAngle(90). After the first line the colour alternates between col0
            // and white on every line.
            for (int i = 0; i < 3; i++) {
                int dx = GameEngine.fromFixed(spinRadius * GameEngine.cos(spinAngle));
                int dy = GameEngine.fromFixed(spinRadius * GameEngine.sin(spinAngle));
                g.drawLine(cannonX + dx, cannonY + dy, cannonX - dx, cannonY - dy);
                useCol0 = !useCol0;
                g.setColor(useCol0 ? col0 : col2);
                // Swapping dx and dy with one sign change gives the line at right angles to the
                // first.
                g.drawLine(cannonX + dy, cannonY - dx, cannonX - dy, cannonY + dx);
                spinAngle += spinStep;
            }
        }

        // Blinks while the beam rests on the floor
        if (!lacksFlag(2048L) && parts[8] == 4) {
            return;
        }

        // Drawn from outer to inner so that each smaller circle covers the centre of the larger
        // one.
        fillCircle(g, cannonX, cannonY, col0, parts[0]);
        fillCircle(g, cannonX, cannonY, col1, parts[1]);
        fillCircle(g, cannonX, cannonY, col2, parts[2]);
    }

    private static void drawBar(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        GameEngine.fillRect(g, x, y, w, h);
    }

    private void drawBars(Graphics g, boolean spinActive, boolean doubleOffset, boolean flip) {
        int cannonOffX = doubleOffset ? (flip ? -58 : 58) : (flip ? -38 : 38);
        int cannonOffY = doubleOffset ? -45 : 4;

        int cannonX = x + cannonOffX + GameEngine.offsetX;
        int cannonY = y + cannonOffY + GameEngine.offsetY;

        int barCol0 = spinActive ? 0xCCFF : 52224;
        int barCol1 = spinActive ? 0xFFFF : 65280;
        int barCol2 = 0xFFFFFF;

        // Each bar starts at its own top offset from the engine but all end at barBottom, so the
        // inner bars are shorter.
        int col0StartY = cannonY + (spinActive ? GameEngine.bigBeamOuterTop : GameEngine.smallBeamOuterTop);
        int col1StartY = cannonY + (spinActive ? GameEngine.bigBeamMiddleTop : GameEngine.smallBeamMiddleTop);
        int col2StartY = cannonY + (spinActive ? GameEngine.bigBeamInnerTop : GameEngine.smallBeamInnerTop);

        int barBottom = parts[3] + col0StartY;

        if (!lacksFlag(2048L) && parts[8] == 4) {
            return;
        }

        // Widths of 25, 21 and 17 are each inset 2 pixels per side, so the bars stay centred on
        // cannonX.
        drawBar(g, cannonX - 12, col0StartY, 25, barBottom - col0StartY, barCol0);

        drawBar(g, cannonX - 12 + 2, col1StartY, 21, barBottom - col1StartY, barCol1);

        drawBar(g, cannonX - 12 + 2 + 2, col2StartY, 17, barBottom - col2StartY, barCol2);
    }

    @Override
    public final void onLayoutChanged(int playfieldHeight) {
        // Assets are reloaded after each layout change.
        super.onLayoutChanged(playfieldHeight);
        loadAssets();
    }

    public final void loadAssets() {
        assets.load(6657);
        assets.load(6658);
        assets.load(6660);
        assets.load(6659);
    }

    public final void unloadAssets() {
        // Releases the same four ids that loadAssets loads.
        assets.unload(6657);
        assets.unload(6658);
        assets.unload(6660);
        assets.unload(6659);
    }
}
