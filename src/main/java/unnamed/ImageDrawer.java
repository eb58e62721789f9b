package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the small images by id; every id shows the same blank placeholder.
 */
public final class ImageDrawer
{
    /**
     * Built once on the first draw. One 12x12 grey square serves every id.
     */
    private static Image blank;

    public static void draw(Graphics g, int id, int x, int y, int transform, int anchor)
    {
        if (blank == null)
        {
            blank = Image.createImage(12, 12);
            Graphics bg = blank.getGraphics();
            bg.setColor(0x808080);
            bg.fillRect(0, 0, 12, 12);
        }
        g.drawRegion(blank, 0, 0, 12, 12, transform, x, y, anchor);
    }

    /**
     * Always true, since nothing is loaded per id.
     */
    public static boolean isImageLoaded(int id)
    {
        return true;
    }
}
