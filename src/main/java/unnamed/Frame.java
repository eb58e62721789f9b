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
        g.fillRect(0, Game.screenHeight - footerHeight, Game.screenWidth, footerHeight);
        g.setColor(BORDER);
        g.drawLine(0, Game.screenHeight - footerHeight, Game.screenWidth, Game.screenHeight - footerHeight);
    }

    /** The three labels along the bottom strip: left, centred and right aligned. */
    public static void drawSoftKeys(Graphics g, MenuItem left, MenuItem center, MenuItem right)
    {
        int y = Game.screenHeight - footerHeight + (footerHeight - Fonts.font.getHeight()) / 2;
        if (left != null)
        {
            Fonts.normal.drawString(g, left.label, 3, y, 0);
        }
        if (center != null)
        {
            Fonts.normal.drawString(g, center.label, Game.screenWidth / 2, y, 2);
        }
        if (right != null)
        {
            Fonts.normal.drawString(g, right.label, Game.screenWidth - 3, y, 1);
        }
    }

    /** A filled dialog frame with a double border. */
    public static void draw(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(FILL);
        g.fillRect(x, y, w, h);
        g.setColor(BORDER);
        g.drawRect(x, y, w - 1, h - 1);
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
        g.fillRect(x - 2, y - 2, w + 4, h + 4);
    }

    /** A highlighted ring just outside the box. */
    public static void drawSelectedBox(int x, int y, int w, int h, Graphics g)
    {
        g.setColor(highlightColor);
        g.fillRect(x - 3, y - 3, w + 6, h + 6);
    }
}
