/*
 * Shows speech bubbles above a sprite. show splits the text on newlines. A single line gets a
 * bubble with a life of 1000 updates. With several lines, the first bubble becomes the static
 * current, keeps the full line array and gets a close item with action id 8000. Each press of that
 * item runs onAction, which creates the next line's bubble on the same owner. Because create sets
 * owner.bubble, the previous bubble sees it was replaced and removes itself in its next update.
 */
package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

public final class Bubble extends Entity implements ActionHandler
{
    private int width;
    private int life;
    private int fade;
    private String[] lines;
    private int anchorX;
    private int anchorY;
    private int offsetY;
    private BaseSprite owner;
    private int lineIndex;
    private String[] allLines;
    public MenuItem nextButton;
    /**
     * Set by show for multi-line text, advanced or cleared by onAction; a single-line show leaves
     * it unchanged.
     */
    public static Bubble current;

    public Bubble()
    {
        this.width = 100;
    }

    public static void show(String text, int life, BaseSprite owner)
    {
        String[] parts = StringUtils.split(text, "\n");
        if (parts.length == 1)
        {
            create(parts[0], 1000, owner);
            return;
        }
        Bubble.current = create(parts[0], life, owner);
        Bubble.current.lineIndex = 0;
        Bubble.current.allLines = parts;
        Bubble.current.nextButton = new MenuItem(Strings.closeLabel, Bubble.current, 8000, null);
    }

    public static Bubble create(String text, int life, BaseSprite owner)
    {
        Bubble bubble = new Bubble();
        // Texts under 10 characters get a 64-pixel bubble, but a 128-pixel-wide screen forces 128
        // whatever the length; wrapping leaves 10 pixels of padding.
        if (text.length() < 10)
        {
            bubble.width = 64;
        }
        if (Game.screenWidth == 128)
        {
            bubble.width = 128;
        }
        bubble.lines = Fonts.body.wrapText(text, bubble.width - 10);
        bubble.life = life;
        bubble.owner = owner;
        bubble.anchorX = owner.x;
        bubble.anchorY = owner.y;
        // Registering here is what makes any earlier bubble of this owner remove itself on its
        // next update.
        owner.bubble = bubble;
        // update counts fade down from 7 to 1, so the bubble slides up 6 pixels as it appears.
        bubble.fade = 7;
        Entity.entities.addElement(bubble);
        return bubble;
    }

    public final void update()
    {
        if (this.owner != null)
        {
            this.anchorX = this.owner.x;
            this.anchorY = this.owner.y;
            // The bubble follows the owner every tick and sits height + 10 pixels above its
            // position.
            this.offsetY = this.owner.height + 10;
        }
        // A life that starts negative never reaches 0, so such a bubble lasts until its owner's
        // bubble changes.
        if (this.life > 0)
        {
            this.life--;
        }
        if (this.fade > 1)
        {
            this.fade--;
        }
        // Removal happens when the owner now holds another bubble, the owner's bubble was cleared,
        // or life has just reached 0.
        if (this.owner != null && this.owner.bubble != null && this.owner.bubble != this || this.owner != null && this.owner.bubble == null || this.life == 0)
        {
            Entity.removed.removeElement(this);
            Entity.entities.removeElement(this);
        }
    }

    public final void draw(Graphics g)
    {
        int x = this.anchorX;
        int y = this.anchorY;

        // Fill white rounded rectangle
        g.setColor(0xFFFFFF);
        g.fillRoundRect(
            x - this.width / 2 - 1,
            y - this.offsetY - 15 + this.fade - this.lines.length * 12 - 10,
            this.width + 2,
            (this.lines.length + 1) * 12 + 1,
            12, 12
        );

        // Black rounded border
        g.setColor(0);
        g.drawRoundRect(
            x - this.width / 2 - 1,
            y - this.offsetY - 15 + this.fade - this.lines.length * 12 - 10,
            this.width + 1,
            (this.lines.length + 1) * 12,
            12, 12
        );

        // Tail pointer
        ImageDrawer.draw(g, 941, x - 3,
                y - this.offsetY - 15 + this.fade + 2, 0, 17);

        // Text lines
        for (int i = 0; i < this.lines.length; i++)
        {
            // Lines are 12 pixels apart and the block ends 4 pixels above the tail's position.
            Fonts.bubbleFont.drawString(g, this.lines[i], x,
                    y - this.offsetY - 15 + this.fade + i * 12 - this.lines.length * 12 - 4,
                    2);
        }
    }

    public final void onAction(int id, Object data)
    {
        if (id == 8000)
        {
            // Reads the static current rather than this, because the shared close item keeps
            // pointing at the first bubble of the sequence.
            int lineIndex = Bubble.current.lineIndex;
            lineIndex++;
            if (lineIndex >= Bubble.current.allLines.length)
            {
                // After the last line, clearing owner.bubble makes the visible bubble remove
                // itself on its next update.
                Bubble.current.owner.bubble = null;
                Bubble.current = null;
                return;
            }
            Bubble next = create(Bubble.current.allLines[lineIndex],
                                 Bubble.current.life, Bubble.current.owner);
            next.lineIndex = lineIndex;
            next.allLines = Bubble.current.allLines;
            // The same close item is handed on, so later presses still reach this handler.
            next.nextButton = Bubble.current.nextButton;
            Bubble.current = next;
        }
    }
}
