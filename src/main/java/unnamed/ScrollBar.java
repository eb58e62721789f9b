/*
 * A single-line text field. keyPressed and the delete action edit the text around a caret index.
 * update counts ticks that make the caret blink. paint scrolls the text horizontally so the caret
 * stays visible, drawing inside a clip that it restores afterwards. Typing is accepted only while
 * the field has focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field; its action button deletes the character before the caret. The label
 * shows as a hint while the field is empty.
 */
public class ScrollBar implements ActionHandler
{
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean isFocused;
    public String label;
    public MenuItem actionButton;
    private String text = "";
    /**
     * The caret always stays within 0..text.length(). Every edit below keeps it there.
     */
    private int caret;
    private int inputMode;
    /**
     * Advanced once per update and used only for the caret blink.
     */
    private int ticks;

    public ScrollBar()
    {
        this.actionButton = new MenuItem(Strings.removeLabel, this, 1, null);
    }

    public void reset(String text)
    {
        this.text = text;
        // The caret starts at the end of the new text.
        this.caret = text.length();
    }

    /** Moves the caret to the position, kept within the text. */
    public void scrollTo(int position)
    {
        // Out-of-range positions are clamped: with text "abc", scrollTo(7) sets the caret to 3 and
        // scrollTo(-2) sets it to 0.
        this.caret = position < 0 ? 0 : (position > this.text.length() ? this.text.length() : position);
    }

    /** 0 takes any text, 1 digits only. */
    public void setInputMode(int mode)
    {
        this.inputMode = mode;
    }

    public String getText()
    {
        return this.text;
    }

    /** Takes a raw key code: a printable character is typed, backspace (8 or -8) deletes. */
    public void keyPressed(int keyCode)
    {
        // Keys reach both fields from RegisterScreen, so this check stops the unfocused field from
        // taking input.
        if (!this.isFocused)
        {
            return;
        }
        // Either backspace code deletes. Other codes below 32, and 127, are dropped. In
        // digits-only mode, any non-digit is dropped too.
        if (keyCode == 8 || keyCode == -8)
        {
            deleteChar();
        }
        else if (keyCode >= 32 && keyCode != 127 && (this.inputMode != 1 || (keyCode >= '0' && keyCode <= '9')))
        {
            // The character is inserted at the caret and the caret moves past it, so "ac" with the
            // caret at 1 plus 'b' gives "abc" with the caret at 2.
            this.text = this.text.substring(0, this.caret) + (char) keyCode + this.text.substring(this.caret);
            this.caret++;
        }
    }

    public void update()
    {
        this.ticks++;
    }

    public void onAction(int action, Object payload)
    {
        deleteChar();
    }

    private void deleteChar()
    {
        // At caret 0 there is nothing before it, so nothing is deleted.
        if (this.caret > 0)
        {
            this.text = this.text.substring(0, this.caret - 1) + this.text.substring(this.caret);
            this.caret--;
        }
    }

    public void paint(Graphics g)
    {
        if (!this.visible)
        {
            return;
        }
        g.setColor(0xffffff);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.isFocused ? Frame.highlightColor : 0x808080);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        int textY = this.y + (this.height - Fonts.font.getHeight()) / 2;
        String shown = this.text;
        // Leading characters scroll out of view so the caret stays inside the box.
        int start = 0;
        // Leading characters drop off one at a time until the slice from start to the caret fits
        // in width minus 10.
        while (start < this.caret && Fonts.normal.stringWidth(shown.substring(start, this.caret)) > this.width - 10)
        {
            start++;
        }
        // The caller's clip is saved here and restored after drawing, because clipRect only
        // narrows it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(this.x + 2, this.y, this.width - 4, this.height);
        // The label shows only while the text is empty, drawn in grey as a hint.
        if (shown.length() == 0 && this.label != null)
        {
            Fonts.normal.drawStringColored(g, this.label, this.x + 4, textY, 0, 0x808080);
        }
        else
        {
            Fonts.normal.drawStringColored(g, shown.substring(start), this.x + 4, textY, 0, 0);
        }
        // With ticks divided by 4, the caret shows for 4 ticks and hides for the next 4.
        if (this.isFocused && this.ticks / 4 % 2 == 0)
        {
            // The caret x is measured from the first visible character, matching the scrolled text
            // drawn above.
            int caretX = this.x + 4 + Fonts.normal.stringWidth(shown.substring(start, this.caret));
            g.setColor(0);
            g.drawLine(caretX, textY, caretX, textY + Fonts.font.getHeight() - 1);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
