/*
 * Keeps each setting as a UTF-8 string in the first record of its own RMS record store. load and
 * save work on that record, and readInt and putInt add number conversion on top. Failures never
 * reach the caller: load gives null, readInt gives -1, and save prints the stack trace.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Settings kept in RMS: one record store per key, its first record holding the value.
 */
public final class Storage
{
    /** The saved value, or null when absent. */
    public static String load(String key)
    {
        try
        {
            // With false, a store that is absent is not created. The exception this raises ends in
            // the catch, which returns null.
            RecordStore store = RecordStore.openRecordStore(key, false);
            try
            {
                if (store.getNumRecords() == 0)
                {
                    return null;
                }
                // RMS record ids start at 1, so this is the value save wrote first.
                byte[] data = store.getRecord(1);
                return data == null ? "" : new String(data, "UTF-8");
            }
            finally
            {
                // The finally closes the store even on the early null return.
                store.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The saved number, or -1 when absent. */
    public static int readInt(String key)
    {
        String value = load(key);
        if (value == null)
        {
            return -1;
        }
        try
        {
            // Text that does not parse also gives -1, so a stored -1 cannot be told apart from a
            // missing key.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    public static void save(String key, String value)
    {
        try
        {
            // With true, the store is created on the first save.
            RecordStore store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes("UTF-8");
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                // Later saves overwrite record 1, so the store never holds more than one record.
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            // The caller gets no signal that the save failed.
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value)
    {
        save(key, String.valueOf(value));
    }
}
