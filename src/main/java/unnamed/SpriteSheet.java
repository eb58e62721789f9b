/*
 * Draws one frame cut from a single image split into equal cells, numbered left to right and then
 * down. The number of columns comes from the image width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into equal frames, numbered row by row.
 */
public class SpriteSheet
{
    private Image image;
    private int frameWidth;
    private int frameHeight;

    public SpriteSheet(Image image, int frameWidth, int frameHeight)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void draw(int frame, int x, int y, int transform, int anchor, Graphics g)
    {
        int columns = this.image.getWidth() / this.frameWidth;
        // With 16 px frames on a 64 px wide image there are 4 columns, so frame 5 is taken from
        // column 1, row 1, at source (16, 16).
        g.drawRegion(this.image, frame % columns * this.frameWidth, frame / columns * this.frameHeight,
                this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
