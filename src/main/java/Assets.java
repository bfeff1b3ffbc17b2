/*
 * Keeps a sprite's images in a table keyed by id, each read from the resource /<id>.png; load adds
 * or replaces one and unload drops it. While active is set, Sprite.paint calls paint, which draws
 * each image centred on the sprite.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite's images, loaded by id from /<id>.png. Sprite.paint draws them while the set is active.
 */
public final class Assets {
    final Hashtable images = new Hashtable();
    boolean active;

    public void load(int id) {
        try {
            // A resource that cannot be read leaves the table unchanged.
            images.put(new Integer(id), Image.createImage("/" + id + ".png"));
        } catch (IOException ex) {
        }
    }

    public void unload(int id) {
        images.remove(new Integer(id));
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    void paint(Graphics g, int x, int y) {
        for (Enumeration e = images.elements(); e.hasMoreElements();) {
            g.drawImage((Image) e.nextElement(), x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
