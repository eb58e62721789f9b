package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * String helpers CLDC lacks.
 */
public final class StringUtils
{
    private static final Random random = new Random();

    /** The pieces of text between each sep; a text ending in sep gives no empty last piece. */
    public static String[] split(String text, String sep)
    {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        // sep must not be empty, or indexOf keeps matching at the same spot and the loop never
        // ends.
        while ((end = text.indexOf(sep, start)) >= 0)
        {
            pieces.addElement(text.substring(start, end));
            start = end + sep.length();
        }
        // Empty text gives one empty piece. "a,,b" keeps the empty middle piece, and "a," gives
        // only "a".
        if (start < text.length() || pieces.size() == 0)
        {
            pieces.addElement(text.substring(start));
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /** The text without control characters and surrounding blanks. */
    public static String clean(String text)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Drops tabs, newlines and other codes below space. 127 is kept.
            if (c >= ' ')
            {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /** 0 .. max inclusive. */
    public static int randomIndex(int max)
    {
        // max must be 0 or more. Integer.MAX_VALUE overflows and nextInt throws.
        return random.nextInt(max + 1);
    }
}
