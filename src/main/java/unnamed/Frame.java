package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

/**
 * Plain drawn frames, boxes and the soft key strip along the bottom of the screen.
 */
public final class Frame
{
    public static int itemColor = 0x2a3a5a;
    public static int highlightColor = 0x4a78b0;
    public static int footerHeight = 20;
    private static final int FILL = 0x1c2640;
    private static final int BORDER = 0xd0b070;

    /** Paints the soft key strip; the rest of the screen is left as the screen drew it. */
    public static void clearScreen(Graphics g)
    {
        g.setColor(0x101820);
        // The strip's top edge is screenHeight minus footerHeight. drawSoftKeys places its buttons
        // from the same value, so changing footerHeight moves both.
        g.fillRect(0, Game.screenHeight - footerHeight, Game.screenWidth, footerHeight);
        g.setColor(BORDER);
        g.drawLine(0, Game.screenHeight - footerHeight, Game.screenWidth, Game.screenHeight - footerHeight);
    }

    /**
     * The three buttons along the bottom strip. A button with no place yet (y 0) is put in its
     * slot, left, centre or right, so the pointer finds it where its label is drawn.
     */
    public static void drawSoftKeys(Graphics g, MenuItem left, MenuItem center, MenuItem right)
    {
        MenuItem[] keys = { left, center, right };
        for (int i = 0; i < 3; i++)
        {
            if (keys[i] != null)
            {
                // A y of 0 means the button has not been placed. Once placed, it keeps its x and y
                // on later frames.
                if (keys[i].y == 0)
                {
                    // Slots 0, 1 and 2 give the left edge, the centre and the right edge. A 240
                    // wide screen and a 60 wide button give x of 0, 90 and 180.
                    keys[i].x = i * (Game.screenWidth - keys[i].width) / 2;
                    keys[i].y = Game.screenHeight - footerHeight;
                }
                // This centres the label vertically in the strip: a footer of 20 and a font height
                // of 14 give an offset of 3.
                Fonts.normal.drawString(g, keys[i].label, keys[i].x + keys[i].width / 2, keys[i].y + (footerHeight - Fonts.font.getHeight()) / 2, 2);
            }
        }
    }

    /** A filled dialog frame with a double border. */
    public static void draw(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(FILL);
        g.fillRect(x, y, w, h);
        g.setColor(BORDER);
        // drawRect covers w + 1 pixels, so w - 1 keeps the outer line inside the filled area.
        g.drawRect(x, y, w - 1, h - 1);
        // The inner line sits 2 pixels in on every side, from x + 2 to x + w - 3.
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /** A dialog frame holding the lines, centred one under another. */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, String[] lines)
    {
        draw(x, y, w, h, g);
        for (int i = 0; i < lines.length; i++)
        {
            Fonts.wrapper.drawString(g, lines[i], x + w / 2, y + 5 + i * Fonts.font.getHeight(), 2);
        }
    }

    public static void drawBorder(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(BORDER);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A plain ring just outside the box. */
    public static void drawBox(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(itemColor);
        // The fill also covers the box itself, so the box's contents must be drawn after it. That
        // leaves a 2 pixel edge visible on each side.
        g.fillRect(x - 2, y - 2, w + 4, h + 4);
    }

    /** A highlighted ring just outside the box. */
    public static void drawSelectedBox(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(highlightColor);
        // The margin is one pixel wider than drawBox's, so the highlight fully covers a plain ring
        // drawn at the same place.
        g.fillRect(x - 3, y - 3, w + 6, h + 6);
    }
}
