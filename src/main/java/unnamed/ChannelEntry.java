package unnamed;

import java.util.Vector;

/**
 * A chat channel: its name, its kind and its lines of text.
 */
public class ChannelEntry
{
    public String name;
    public int kind;
    public Vector items = new Vector();

    public ChannelEntry(String name, int kind)
    {
        this.name = name;
        this.kind = kind;
    }

    public void addItem(String text)
    {
        this.items.addElement(text);
    }

    /** Adds the line "speaker: text". */
    public void setItem(String speaker, String text)
    {
        // Every call adds a new line; this class never removes one.
        this.items.addElement(speaker + ": " + text);
    }
}
