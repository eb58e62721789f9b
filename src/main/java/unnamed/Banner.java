/*
 * Shows one queued message at a time in a strip at the top of the screen: it slides the text in
 * from the right edge, holds it, scrolls it off to the left and pauses before taking the next.
 * tick advances this state machine by one step per call, paint draws the current message at
 * offsetX, and enqueue adds messages while dropping or merging repeats. All state is static, so
 * there is only one banner.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

public final class Banner {
    private static Vector queue = new Vector();
    private static Message current;

    /**
     * Phases: 0 slides in, 2 holds, 3 scrolls out, 4 pauses and 5 takes the next message. It
     * starts at 5, so the first tick reads the queue.
     */
    private static int phase = 5;
    private static int phaseTicks;
    private static int offsetX;
    private static int textWidth;
    /**
     * Resting left edge of the text; enqueue changes it to 1 on 128-wide screens.
     */
    private static int baseX = 2;
    /**
     * In compact mode tick sets this to 20, and to 0 once the queue is empty.
     */
    public static int height = 15;

    public static void paint(Graphics g) {
        // The strip sits 16 below the top while Game.hasBanner is set.
        int top = Game.hasBanner ? 16 : 0;
        int width = Game.screenWidth;

        if (current != null) {
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

            if (!Game.compact) {
                Frame.draw(-6, top - 4, width + 10, height + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(0, top, width, height);
            }

            // Clips to the strip plus 5 so that text sliding in or out is cut at the screen edges.
            g.setClip(0, top, width, height + 5);
            current.font.drawString(g, current.text, offsetX, top + 5, 0);
        }
    }

    public static void tick() {
        if (Game.compact) {
            height = 20;
        }

        switch (phase) {
            case 0:
                // Each tick closes a third of the remaining gap: from 240 toward 2 the offset goes
                // 240, 161, 108 and so on. Integer division stops moving within 3 of the target,
                // so the phase ends once the offset is less than 3 away and snaps to baseX + 2.
                int gap = baseX - offsetX;
                offsetX += gap / 3;
                if (offsetX - baseX < 3) {
                    offsetX = baseX + 2;
                    phase = 2;
                    phaseTicks = 0;
                }
                break;
            case 2:
                phaseTicks++;
                // Holds for duration + 1 ticks.
                if (phaseTicks > current.duration) {
                    phase = 3;
                    phaseTicks = 0;
                }
                break;
            case 3:
                // Moves 6 per tick while the text's right end is more than 160 short of the right
                // edge, otherwise 2.
                if (offsetX + textWidth < baseX + Game.screenWidth - 160) {
                    offsetX -= 6;
                } else {
                    offsetX -= 2;
                }
                // Ends once the whole text has passed baseX.
                if (offsetX + textWidth < baseX) {
                    phase = 4;
                    phaseTicks = 0;
                }
                break;
            case 4:
                phaseTicks++;
                // Leaves the strip empty for 11 ticks before the next message.
                if (phaseTicks > 10) {
                    phase = 5;
                    phaseTicks = 0;
                }
                break;
            case 5:
                if (queue.size() > 0) {
                    Message msg = (Message) queue.firstElement();
                    queue.removeElementAt(0);
                    // A queued message equal to the one just shown is dropped and this tick
                    // returns; phase stays 5, so the next tick takes the following entry.
                    if (current != null && msg.text.equals(current.text)) {
                        return;
                    }
                    current = msg;
                    textWidth = msg.font.stringWidth(current.text);
                    phaseTicks = 0;
                    phase = 0;
                    // The new text starts just past the right edge.
                    offsetX = Game.screenWidth;
                } else {
                    // With the queue empty, clearing current stops paint from drawing.
                    current = null;
                    if (Game.compact) {
                        height = 0;
                    }
                }
                break;
        }
    }

    /**
     * Text equal to the current or last queued message is dropped, text that shares its first 8
     * characters with either of them is merged, and anything else is appended.
     */
    public static void enqueue(String text, int duration, Fonts font) {
        boolean consumed = false;

        // Deduplicate: skip if identical to current or to tail of queue
        if (current != null && current.text != null && text.equals(current.text)) {
            consumed = true;
        } else if (queue.size() > 0 && text.equals(((Message) queue.lastElement()).text)) {
            consumed = true;
        }

        // Prefix-match merge: if the first 8 chars match the current or last queued text,
        // append only the differing suffix
        else if (text.length() >= 8) {
            String lastText;
            // Merging into the shown text is allowed only before it starts scrolling out (phase <
            // 3). A slide-in goes on; a hold restarts so the merged text gets its full duration.
            if (current != null && current.text != null && phase < 3 && current.text.length() >= 8
                    && text.substring(0, 8).equals(current.text.substring(0, 8))) {
                // The comparison starts at index 7, the last shared character, so the appended
                // part begins at the first difference: "Found: axe" plus "Found: ant" becomes
                // "Found: axe, nt".
                int diffStart = 7;
                while (diffStart < text.length() && diffStart < current.text.length()
                        && text.charAt(diffStart) == current.text.charAt(diffStart)) {
                    diffStart++;
                }
                String appendedPart = text.substring(diffStart, text.length());

                current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(appendedPart)
                        .toString();
                textWidth = current.font.stringWidth(current.text);
                phaseTicks = 0;
                consumed = true;
            } else if (queue.size() > 0
                    && (lastText = ((Message) queue.lastElement()).text).length() >= 8
                    && text.substring(0, 8).equals(lastText.substring(0, 8))) {
                int diffStart = 7;
                while (diffStart < text.length() && diffStart < lastText.length()
                        && text.charAt(diffStart) == lastText.charAt(diffStart)) {
                    diffStart++;
                }
                String appendedPart = text.substring(diffStart, text.length());

                ((Message) queue.lastElement()).text = new StringBuffer(String.valueOf(lastText)).append(", ")
                        .append(appendedPart).toString();
                consumed = true;
            }
        }

        if (!consumed) {
            // On 128-wide screens the resting edge moves from 2 to 1 for this and all later
            // messages.
            if (Game.screenWidth == 128) {
                baseX = 1;
            }

            // When more than 10 messages are waiting, the oldest is dropped first, so the queue
            // never holds more than 11.
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }

            queue.addElement(new Message(text, font, duration));
        }
    }
}
