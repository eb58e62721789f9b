/*
 * Pairs a per-instance anchor point, tested against the GameData camera view, with one static
 * message box shared by the whole program. show sets the text and a tick count, tick counts down
 * once per call and resets the box when the count reaches zero, and paint draws the box unless it
 * is hidden or the game is paused. Messages from showDefault and showText are persistent: they
 * stay hidden for their first 10 ticks and are drawn with an icon.
 */
package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

public final class Popup {
    public int x;
    public int y;
    public int age = 0;
    public byte kind = 0;
    public int height;

    public static Monster sprite;
    static boolean visible;

    private static String text;
    private static String subText;
    private static int ticks;
    public static boolean persistent;

    /**
     * True when the anchor lies inside the camera view, with 30 extra allowed below, and the
     * sprite is absent or not in status 8.
     */
    public final boolean isInside() {
        if (x < GameData.cameraX) {
            return false;
        } else if (x > GameData.cameraX + GameData.viewWidth) {
            return false;
        } else if (y < GameData.cameraY) {
            return false;
        } else if (y > GameData.cameraY + GameData.viewHeight + 30) {
            return false;
        } else if (sprite == null) {
            return true;
        } else {
            // The sprite is static, so every instance tests the same one.
            return sprite.status == 8 ? false : true;
        }
    }

    public Popup(int anchorX, int anchorY) {
        this.x = anchorX;
        this.y = anchorY;
    }

    public static void show(String msg, String hint, int duration) {
        // A null message leaves the current box unchanged. show does not touch persistent, so it
        // stays true after showDefault or showText until reset runs.
        if (msg != null) {
            visible = true;
            text = msg;
            subText = hint;
            // A duration of 0 never counts down, so the box stays until reset is called.
            ticks = duration;
        }
    }

    public static void showDefault() {
        show(Strings.defaultText, null, 5000);
        persistent = true;
    }

    public static void showText(String msg) {
        show(msg, null, 5000);
        persistent = true;
    }

    public static void paint(Graphics g) {
        String line = text;
        // Geometry.overrideText, when set, replaces the stored text.
        if (Geometry.overrideText != null) {
            line = Geometry.overrideText;
        }

        // A persistent box appears once ticks fall to 4990, that is 10 ticks after the 5000 that
        // showDefault and showText set.
        if (visible && (!persistent || ticks <= 4990) && !GameData.paused) {
            Frame.draw(Game.centerX - 64, 10, 128, 40, g);
            if (persistent) {
                // The icon sits 10 left of where the centred text begins, and the text is drawn 5
                // right of centre.
                Game.drawIcon(Game.centerX - Fonts.large.stringWidth(line) / 2 - 10, 30, g);
                Fonts.large.drawString(g, line, Game.centerX + 5, 23, 2);
            } else if (subText != null) {
                Fonts.large.drawString(g, line, Game.centerX, 18, 2);
                Fonts.small.drawString(g, subText, Game.centerX, 32, 2);
            } else {
                Fonts.large.drawString(g, line, Game.centerX, 23, 2);
            }
        }
    }

    public static void tick() {
        if (ticks > 0) {
            ticks -= 1;
            // reset runs only on the step from 1 to 0.
            if (ticks == 0) {
                reset();
            }
        }
    }

    public static void reset() {
        text = "";
        subText = null;
        persistent = false;
        ticks = 0;
        visible = false;
    }
}
