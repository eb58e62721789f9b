package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: an lcdui font and a colour. Anchors are 0 left, 1 right, 2 centred, all at the
 * top of the text.
 */
public class Fonts
{
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int nameColor = 0xffffff;
    public static int shadowColor = 0xc0c0c0;

    public static Fonts labelFont = new Fonts(font, 0xffffff);
    public static Fonts medium = new Fonts(font, 0xffffff);
    public static Fonts wrapper = new Fonts(font, 0xffffff);
    public static Fonts large = new Fonts(bold, 0xffff80);
    public static Fonts small = new Fonts(font, 0xc0c0c0);
    public static Fonts body = new Fonts(font, 0);
    public static Fonts bubbleFont = new Fonts(font, 0);
    public static Fonts nameFont = new Fonts(font, 0xffffff);
    public static Fonts normal = new Fonts(font, 0xffffff);
    public static Fonts highlight = new Fonts(font, 0xffd700);
    public static Fonts menuFont = new Fonts(font, 0xffffff);
    public static Fonts boldFont = new Fonts(bold, 0xffffff);

    /**
     * The digit after 'c' picks the entry, from 0 to 9.
     */
    private static final int[] CODE_COLORS = {0xffffff, 0x80ff80, 0xffd700, 0xff8080, 0x80c0ff, 0xff80ff, 0x80ffff, 0xc0c0c0, 0xffa040, 0xa0a0ff};

    private Font face;
    private int color;

    private Fonts(Font face, int color)
    {
        this.face = face;
        this.color = color;
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor)
    {
        drawStringColored(g, text, x, y, anchor, this.color);
    }

    public void drawStringColored(Graphics g, String text, int x, int y, int anchor, int color)
    {
        // A text may start with a colour code, "c" and a digit, as the channel and item lines do.
        if (text.length() > 1 && text.charAt(0) == 'c' && text.charAt(1) >= '0' && text.charAt(1) <= '9')
        {
            color = CODE_COLORS[text.charAt(1) - '0'];
            text = text.substring(2);
        }
        g.setFont(this.face);
        g.setColor(color);
        // Any anchor other than 1 or 2 draws left-aligned.
        int align = anchor == 1 ? Graphics.RIGHT : (anchor == 2 ? Graphics.HCENTER : Graphics.LEFT);
        g.drawString(text, x, y, align | Graphics.TOP);
    }

    public int stringWidth(String text)
    {
        return this.face.stringWidth(text);
    }

    /** Word wraps the text into lines no wider than maxWidth; a newline always breaks. */
    public String[] wrapText(String text, int maxWidth)
    {
        Vector lines = new Vector();
        String[] paragraphs = StringUtils.split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++)
        {
            String[] words = StringUtils.split(paragraphs[p], " ");
            String line = "";
            for (int w = 0; w < words.length; w++)
            {
                String word = words[w];
                String joined = line.length() == 0 ? word : line + " " + word;
                if (this.face.stringWidth(joined) <= maxWidth)
                {
                    line = joined;
                    continue;
                }
                // The full line is emitted first; the word that did not fit starts the next line.
                if (line.length() > 0)
                {
                    lines.addElement(line);
                }
                // A word wider than a line is cut where it fills the line.
                while (word.length() > 1 && this.face.stringWidth(word) > maxWidth)
                {
                    int cut = word.length() - 1;
                    while (cut > 1 && this.face.stringWidth(word.substring(0, cut)) > maxWidth)
                    {
                        cut--;
                    }
                    lines.addElement(word.substring(0, cut));
                    word = word.substring(cut);
                }
                // What is left of a cut word begins the next line.
                line = word;
            }
            // Every paragraph adds its last line even when that line is empty, so an empty
            // paragraph gives a blank line.
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
