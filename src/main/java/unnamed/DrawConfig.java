package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing settings.
 */
public final class DrawConfig
{
    /** The anchor of the selection arrows of the create screen. */
    public static int arrowFlag = Graphics.HCENTER | Graphics.VCENTER;
}
