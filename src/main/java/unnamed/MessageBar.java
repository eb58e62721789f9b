package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import chip.main.Game;

/**
 * Ticker states: 0 slides in, 2 holds, 3 scrolls out, 4 pauses, and 5 takes the next queued
 * message or clears current. State 1 is never set.
 */
public final class MessageBar
{
    private static Vector queue;
    private static Message current;
    private static int state;
    private static int stateTicks;
    private static int scrollX;
    private static int textWidth;
    private static int startX;
    private static int height;

    static
    {
        queue = new Vector();
        current = null;
        state = 5;
        stateTicks = 0;
        startX = 2;
        height = 20;
    }

    public static void draw(Graphics graphics)
    {
        int x = startX;
        int y = Game.screenHeight - 23;
        int width = Game.screenWidth;

        if (Game.sidePanel)
        {
            if (Game.screenWidth >= 450)
            {
                x = 130;
                width = Game.screenWidth - 260;
            }
            else
            {
                x = 80;
                width = Game.screenWidth - 160 - 10;
            }

            y = Game.screenHeight - 60;
            startX = x + 2;
        }

        // Drawn only when no screen is open or that screen has no secondButton. The cast requires
        // currentScreen to be an ActionScreen.
        if (current != null && (Game.currentScreen == null || ((ActionScreen) Game.currentScreen).secondButton == null))
        {
            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);

            if (Game.sidePanel)
            {
                Frame.draw(x, y - 4, width + 10, height + 8, graphics);
            }
            else
            {
                graphics.setColor(0);
                graphics.fillRect(x - 2, y, width + 2, height);
            }

            graphics.setClip(x, y, width, height);
            current.font.drawString(graphics, current.text, scrollX, y + 3, 0);
        }
    }

    public static void update()
    {
        if (state == 0)
        {
            // Each tick eases a third of the remaining distance, truncated. With width 240 and
            // startX 2, scrollX goes 240, 161, 108, and so on.
            scrollX += (startX - scrollX) / 3;

            // Once within 3 pixels, the text snaps to startX + 2 and the hold begins.
            if (scrollX - startX < 3)
            {
                scrollX = startX + 2;
                state = 2;
                stateTicks = 0;
            }
        }
        else if (state == 2)
        {
            ++stateTicks;
            if (stateTicks > current.duration)
            {
                state = 3;
                stateTicks = 0;
            }
        }
        else if (state == 3)
        {
            // Moves 2 pixels per tick while the text still reaches the right part of the bar, then
            // 6 once its end passes startX + width - 20.
            if (scrollX + textWidth < startX + Game.screenWidth - 20)
            {
                scrollX -= 6;
            }
            else
            {
                scrollX -= 2;
            }

            if (scrollX + textWidth < startX)
            {
                state = 4;
                stateTicks = 0;
            }
        }
        else if (state == 4)
        {
            ++stateTicks;
            if (stateTicks > 10)
            {
                state = 5;
                stateTicks = 0;
            }
        }
        else if (state == 5)
        {
            if (queue.size() > 0)
            {
                Message next = (Message) queue.firstElement();
                queue.removeElementAt(0);
                // A queued copy of the current text is dropped, and the bar stays in state 5 to
                // try the next entry on the following tick.
                if (current != null && next.text.equals(current.text))
                {
                    return;
                }

                current = next;
                textWidth = next.font.stringWidth(current.text);
                stateTicks = 0;
                state = 0;
                // New text starts just off the right edge.
                scrollX = Game.screenWidth;
            }
            else
            {
                current = null;
            }
        }
    }

    public static void show(String text)
    {
        if (!isDuplicate(text))
        {
            if (Game.screenWidth == 128)
            {
                startX = 1;
            }

            // The oldest entry is dropped only when more than 10 are queued, so the queue peaks at
            // 11.
            if (queue.size() > 10)
            {
                queue.removeElementAt(0);
            }

            queue.addElement(new Message(text));
        }
    }

    /**
     * Returns true when the text must not be queued: it equals the current or last queued text, or
     * its first 8 characters match and it was merged into that message.
     */
    private static boolean isDuplicate(String message)
    {
        if (current != null && current.text != null && message.equals(current.text))
        {
            return true;
        }
        if (queue.size() > 0 && message.equals(((Message) queue.lastElement()).text))
        {
            return true;
        }
        else if (message.length() < 8)
        {
            return false;
        }
        else if (current != null && current.text != null && state < 3 && current.text.length() >= 8 && message.substring(0, 8).equals(current.text.substring(0, 8)))
        {
            int index;
            // Skips matching non-digit characters from index 7 and appends the rest after ", ".
            // For example, "You got 5 gold" plus "You got 7 gold" becomes "You got 5 gold, 7
            // gold".
            for (index = 7; index < message.length() && index < current.text.length() && (message.charAt(index) < 48 || message.charAt(index) > 57) && message.charAt(index) == current.text.charAt(index); ++index)
            {
            }

            String suffix = message.substring(index, message.length());
            current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(suffix).toString();
            textWidth = current.font.stringWidth(current.text);
            // A slide-in goes on; a hold restarts so the merged text stays up for its full duration.
            stateTicks = 0;
            return true;
        }
        else
        {
            String lastText;
            if (queue.size() > 0 && (lastText = ((Message) queue.lastElement()).text).length() >= 8 && message.substring(0, 8).equals(lastText.substring(0, 8)))
            {
                int index;
                for (index = 7; index < message.length() && index < lastText.length() && (message.charAt(index) < 48 || message.charAt(index) > 57) && message.charAt(index) == lastText.charAt(index); ++index)
                {
                }

                String suffix = message.substring(index, message.length());
                ((Message) queue.lastElement()).text = new StringBuffer(String.valueOf(lastText)).append(", ").append(suffix).toString();
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Queues like show, but with the given font and duration.
     */
    public static void showStyled(String text, int duration, Fonts font)
    {
        if (!isDuplicate(text))
        {
            if (Game.screenWidth == 128)
            {
                startX = 1;
            }

            if (queue.size() > 10)
            {
                queue.removeElementAt(0);
            }

            queue.addElement(new Message(text, font, duration));
        }
    }

    /**
     * Checks whether the bar has finished showing and nothing is queued.
     *
     * @return true if the bar is idle, false otherwise
     */
    public static boolean isIdle()
    {
        if (state == 5 && queue.size() == 0)
        {
            return true;
        }

        return false;
    }
}
