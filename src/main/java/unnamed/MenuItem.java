/*
 * Describes one menu entry with a label, an optional icon, a position and an action. activate
 * sends the action and payload to the entry's listener or, when there is none, to GameData; paint
 * draws either the icon or a background image with the label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Width and height default to ActionScreen sizes; only the positional constructor reapplies them.
 */
public final class MenuItem {
    public String label;
    public String[] lines;
    public ActionHandler listener;
    public int action;
    public Image icon;
    public int x = 0;
    public int y = 0;
    public int width = ActionScreen.defaultWidth;
    public int height = ActionScreen.defaultHeight;
    public boolean selected = false;
    /**
     * Passed unchanged to onAction, and may be null.
     */
    public Object payload;

    public MenuItem(String label, ActionHandler listener, int action, int x, int y) {
        this.label = label;
        this.action = action;
        this.listener = listener;
        payload = null;
        this.x = x;
        this.y = y;
        this.width = ActionScreen.defaultWidth;
        this.height = ActionScreen.defaultHeight;
    }

    public MenuItem(String label, ActionHandler listener, int action, Object payload) {
        this.label = label;
        this.action = action;
        this.listener = listener;
        this.payload = payload;
    }

    public MenuItem(String label, int action, Object payload) {
        this.label = label;
        this.action = action;
        this.payload = payload;
    }

    public MenuItem(String label, int action) {
        this.label = label;
        this.action = action;
    }

    /**
     * Action 0 makes activate do nothing, so this entry only displays.
     */
    public MenuItem(String label, int x, int y) {
        this.label = label;
        this.action = 0;
        this.x = x;
        this.y = y;
    }

    public final void activate() {
        // Actions of zero or below are ignored.
        if (this.action > 0) {
            if (this.listener != null) {
                this.listener.onAction(this.action, this.payload);
            } else {
                GameData.getInstance().onAction(this.action, this.payload);
            }
        }
    }

    public final void paint(Graphics g) {
        if (this.icon != null) {
            // Anchor 3 is HCENTER|VCENTER, so offsetting by half the image size puts the icon's
            // top-left corner at x, y.
            g.drawImage(this.icon, this.x + this.icon.getWidth() / 2, this.y + this.icon.getHeight() / 2, 3);
        } else {
            // This compares references, so only a label that is the same empty literal skips the
            // background; an empty string built at runtime still gets one.
            if (label != "") {
                if (!this.selected) {
                    g.drawImage(GameData.normalImage, this.x, this.y, 0);
                } else {
                    g.drawImage(GameData.selectedImage, this.x, this.y, 0);
                }
            }

            // The label is drawn even when it is empty, 36 right of x and 6 below y.
            Fonts.medium.drawString(g, this.label, this.x + 36, this.y + 6, 2);
        }
    }
}
