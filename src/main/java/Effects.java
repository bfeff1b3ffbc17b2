import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Effects that triggers release. spawn readies one at the trigger and emit sends the trigger's
 * readied effects on their way: each travels to its target y in its steps, one step a tick, drawn
 * in the colour of its kind, and is dropped on arrival. Trigger places and target y are tiles.
 */
public final class Effects {
    static final int[] COLORS = {0xFF8000, 0x00C0FF, 0xFF40FF};
    private static final int SIZE = 6;
    static final Vector effects = new Vector();

    final Sprite from;
    final int x;
    int y;
    final int targetY;
    final int color;
    int steps;
    boolean emitted;

    private Effects(Sprite from, int targetY, int kind, int steps) {
        this.from = from;
        x = from.x * GameEngine.TILE + GameEngine.TILE / 2;
        y = from.y * GameEngine.TILE + GameEngine.TILE / 2;
        this.targetY = targetY * GameEngine.TILE + GameEngine.TILE / 2;
        color = COLORS[kind];
        this.steps = steps;
    }

    public static void spawn(short targetY, short kind, byte steps, Sprite from) {
        effects.addElement(new Effects(from, targetY, kind, steps));
    }

    public static void emit(Sprite from) {
        for (int i = 0; i < effects.size(); i++) {
            Effects effect = (Effects) effects.elementAt(i);
            if (effect.from == from) {
                effect.emitted = true;
            }
        }
    }

    static void update() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            Effects effect = (Effects) effects.elementAt(i);
            if (!effect.emitted) {
                continue;
            }
            if (effect.steps > 0) {
                effect.y += (effect.targetY - effect.y) / effect.steps;
            }
            if (--effect.steps <= 0) {
                effects.removeElementAt(i);
            }
        }
    }

    static void paint(Graphics g) {
        for (int i = 0; i < effects.size(); i++) {
            Effects effect = (Effects) effects.elementAt(i);
            g.setColor(effect.color);
            g.fillRect(GameEngine.offsetX + effect.x - SIZE / 2, GameEngine.offsetY + effect.y - SIZE / 2, SIZE, SIZE);
        }
    }
}
