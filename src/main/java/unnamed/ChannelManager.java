/*
 * Keeps a lazily created shared list of ChannelEntry objects with a wrapping selection cursor,
 * plus a separate list of active names. The constructor seeds four entries of kinds 0, 1, 3 and 4,
 * each given items built from its string table; addEntry and putEntry add kind-2 entries, the kind
 * CarouselMenu offers to remove. resetInstance drops the shared object, so the next getInstance
 * rebuilds the defaults.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;

public final class ChannelManager {

    /**
     * Order matters: selectedIndex and the index payloads of CarouselMenu's rebuilt items both
     * point into this vector.
     */
    public Vector entries = new Vector();
    private static ChannelManager instance;
    public int selectedIndex = 0;
    public static boolean musicEnabled;
    public static boolean sfxEnabled;
    public static boolean vibrateEnabled;
    public static boolean debugEnabled;
    /**
     * Names without duplicates; CarouselMenu highlights labels found here.
     */
    public Vector activeNames = new Vector();

    /**
     * On an empty list the index returns to 0.
     */
    public final void next() {
        ++this.selectedIndex;
        if (this.selectedIndex > this.entries.size() - 1) {
            this.selectedIndex = 0;
        }
    }

    /**
     * On an empty list the index becomes -1.
     */
    public final void previous() {
        --this.selectedIndex;
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.entries.size() - 1;
        }
    }

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    /**
     * Sets -1 when the entry is absent.
     */
    public final void selectEntry(ChannelEntry channelEntry) {
        this.selectedIndex = this.entries.indexOf(channelEntry);
    }

    public final void selectLast() {
        this.selectedIndex = this.entries.size() - 1;
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public ChannelManager() {
        this.entries.addElement(new ChannelEntry(Strings.firstChannelTexts[0], 0));
        this.entries.addElement(new ChannelEntry(Strings.secondChannelTexts[0], 1));
        this.entries.addElement(new ChannelEntry(Strings.thirdChannelTexts[0], 3));
        this.entries.addElement(new ChannelEntry(Strings.fourthChannelTexts[0], 4));
        // Each item text gets the same two-character prefix before its string.
        ChannelEntry channelEntry = this.findEntry(Strings.thirdChannelTexts[0]);
        channelEntry.addItem(new StringBuffer().append("c8").append(Strings.thirdChannelTexts[1]).toString());
        channelEntry.addItem(new StringBuffer().append("c8").append(Strings.thirdChannelTexts[2]).toString());
        channelEntry.addItem(new StringBuffer().append("c8").append(Strings.thirdChannelTexts[3]).toString());
        this.findEntry(Strings.secondChannelTexts[0]).addItem(new StringBuffer().append("c8").append(Strings.secondChannelTexts[1]).toString());
        this.findEntry(Strings.fourthChannelTexts[0]).addItem(new StringBuffer().append("c8").append(Strings.fourthChannelTexts[1]).toString());
        this.findEntry(Strings.firstChannelTexts[0]).addItem(new StringBuffer().append("c8").append(Strings.firstChannelTexts[1]).toString());
    }

    /**
     * Linear search by equals; returns the first match or null.
     */
    public final ChannelEntry findEntry(String name) {
        for (int i = 0; i < this.entries.size(); ++i) {
            ChannelEntry channelEntry = (ChannelEntry)this.entries.elementAt(i);
            if (channelEntry.name.equals(name)) {
                return channelEntry;
            }
        }
        return null;
    }

    /**
     * Creates a kind-2 entry when the name is new, then sets the item on it.
     */
    public final void putEntry(String name, String value, String label) {
        ChannelEntry entry = this.findEntry(name);
        if (entry == null) {
            entry = this.addEntry(name);
        }
        entry.setItem(value, label);
    }

    /**
     * Vector.elementAt throws when selectedIndex is -1 or past the end.
     */
    public final ChannelEntry getSelected() {
        return (ChannelEntry)this.entries.elementAt(this.selectedIndex);
    }

    public final ChannelEntry addEntry(String name) {
        ChannelEntry entry = new ChannelEntry(name, 2);
        // Non-compact screens start a new entry with a notice item.
        if (!Game.compact) {
            entry.addItem(new StringBuffer().append("c2").append(Strings.newChannelNotice).toString());
        }
        this.entries.addElement(entry);
        return entry;
    }

    /**
     * Skips names already present, so each name appears at most once.
     */
    public final void addName(String name) {
        int i = 0;
        while (i < this.activeNames.size()) {
            if (this.activeNames.elementAt(i).equals(name)) {
                return;
            }
            ++i;
        }
        this.activeNames.addElement(name);
    }

    public final boolean containsName(String name) {
        int i = 0;
        while (i < this.activeNames.size()) {
            if (this.activeNames.elementAt(i).equals(name)) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Removes only the first match, which is the only one given addName's duplicate check.
     */
    public final void removeName(String name) {
        int i = 0;
        while (i < this.activeNames.size()) {
            if (this.activeNames.elementAt(i).equals(name)) {
                this.activeNames.removeElementAt(i);
                return;
            }
            ++i;
        }
    }

    public static void resetInstance() {
        instance = null;
    }
}
