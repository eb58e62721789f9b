/*
 * Holds an item's stats, text fields and slot units, and turns raw multi-line text into dialogText
 * through parseLines.
 */
package unnamed;

public final class ItemData {
    public String name = "";
    public int level;
    public int attack;
    public int defense;
    public int hp;
    public int mp;
    public int speed;
    public int rarity;
    public int weight;

    public String description = "";
    public String effect = "";
    public String dialogText = "";
    public String extraText = "";

    public int slotIndex;
    public int quantity;
    public Unit[] slots;

    /**
     * Each non-blank line is "category,class,text,value". Classes 0..5 get a c0/c1/c2 prefix plus
     * a label from Strings.labels[1..6] and Strings.labels[0]. Classes 1, 3 and 4 share the c1
     * prefix, and 2 and 5 share c2.
     */
    public final void parseLines(String raw) {
        String[] lines = StringUtils.split(raw, "\n");
        // Cleared first so that each call replaces the previous result; if no line can be used,
        // dialogText stays empty.
        dialogText = "";

        try {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();

                if (!line.equals("")) {
                    try {
                        // A line with too few fields or a non-numeric class throws and is skipped
                        // by the inner catch, so one bad line does not stop the others.
                        String[] parts = StringUtils.split(line, ",");
                        String category = parts[0];
                        int classId = Integer.parseInt(parts[1]);

                        // Classes outside 0 to 5 keep the bare category as the line.
                        String fmt = category;
                        // Classes 0 and 4 put the label right after the category; the other
                        // classes put a space between them.
                        if (classId == 0) {

                            fmt = new StringBuffer("c0").append(category).toString();
                            fmt = new StringBuffer(String.valueOf(fmt)).append(Strings.labels[1]).append(" ")
                                    .append(StringUtils.clean(parts[2])).append(" ").append(Strings.labels[0])
                                    .append(" ").append(parts[3]).toString();
                        } else if (classId == 1) {

                            // For "x,1,abc,9" this gives "c1x", then labels[2], the cleaned "abc",
                            // labels[0] and "9", each separated by one space.
                            fmt = new StringBuffer("c1").append(category).toString();
                            fmt = new StringBuffer(String.valueOf(fmt)).append(" ").append(Strings.labels[2])
                                    .append(" ").append(StringUtils.clean(parts[2])).append(" ")
                                    .append(Strings.labels[0]).append(" ").append(parts[3]).toString();
                        } else if (classId == 2) {

                            fmt = new StringBuffer("c2").append(category).toString();
                            fmt = new StringBuffer(String.valueOf(fmt)).append(" ").append(Strings.labels[3])
                                    .append(" ").append(StringUtils.clean(parts[2])).append(" ")
                                    .append(Strings.labels[0]).append(" ").append(parts[3]).toString();
                        } else if (classId == 3) {

                            fmt = new StringBuffer("c1").append(category).toString();
                            fmt = new StringBuffer(String.valueOf(fmt)).append(" ").append(Strings.labels[4])
                                    .append(" ").append(StringUtils.clean(parts[2])).append(" ")
                                    .append(Strings.labels[0]).append(" ").append(parts[3]).toString();
                        } else if (classId == 4) {

                            fmt = new StringBuffer("c1").append(category).toString();
                            fmt = new StringBuffer(String.valueOf(fmt)).append(Strings.labels[5]).append(" ")
                                    .append(StringUtils.clean(parts[2])).append(" ").append(Strings.labels[0])
                                    .append(" ").append(parts[3]).toString();
                        } else if (classId == 5) {

                            fmt = new StringBuffer("c2").append(category).toString();
                            fmt = new StringBuffer(String.valueOf(fmt)).append(" ").append(Strings.labels[6])
                                    .append(" ").append(StringUtils.clean(parts[2])).append(" ")
                                    .append(Strings.labels[0]).append(" ").append(parts[3]).toString();
                        }

                        // Every kept line ends with a newline, including the last.
                        dialogText = new StringBuffer(String.valueOf(dialogText)).append(fmt).append("\n")
                                .toString();
                    } catch (Exception ex) {
                    }
                }
            }

        } catch (Exception ex) {
        }
    }
}
