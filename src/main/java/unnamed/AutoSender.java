package unnamed;

import java.io.IOException;

/**
 * Each thread that start() launches makes one pass over the player's slots.
 */
public final class AutoSender implements Runnable
{
    public static boolean enabled = false;
    public static int readyCount = 0;
    public static int skipCount = -1;
    public static long lastTime = 0L;

    /**
     * Returns true only when a request was sent: enabled, a unit in the slot, locked, category 26
     * and level below 5.
     */
    public static boolean tryCollect(Unit slot)
    {
        if (slot == null)
        {
            return false;
        }
        else if (!enabled)
        {
            return false;
        }
        else if (slot.locked)
        {
            if (slot.template.category == 26 && slot.template.level < 5)
            {
                Network.getInstance().requestCollect(slot.id, 1);
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Starts a worker thread if the 'enabled' flag is true.
     */
    public static void start()
    {
        if (enabled)
        {
            (new Thread(new AutoSender())).start();
        }
    }

    public final void run()
    {
        // With a dead player or no slots, the pass ends early and the published counts keep their
        // previous values.
        if (BaseSprite.getPlayer().hp <= 0)
        {
            return;
        }
        else if (BaseSprite.getPlayer().units == null)
        {
            return;
        }
        else
        {
            int ready = 0;
            int skipped = 0;

            for (int i = 0; i < BaseSprite.getPlayer().units.length; ++i)
            {
                Unit slot;

                if (BaseSprite.getPlayer().units[i] != null)
                {
                    if ((slot = BaseSprite.getPlayer().units[i]) != null)
                    {
                        // Assumes slot.template is set. Unlocked category-26 level-4 units count as
                        // ready.
                        if (!slot.locked && slot.template.category == 26 && slot.template.level == 4)
                        {
                            ++ready;
                        }
                        else if (slot.locked && slot.template.category == 26 && slot.template.level < 5)
                        {
                            ++skipped;
                            Packet packet = new Packet(Network.COLLECT);

                            try
                            {
                                // writeByte keeps only the low 8 bits of the slot id.
                                packet.getOutputStream().writeByte(slot.id);
                                Connection.getInstance().send(packet);
                            }
                            catch (IOException e)
                            {
                            }
                            finally
                            {
                                packet.close();
                            }

                            // Pauses 500 ms after each send, blocking only this worker thread.
                            CommandHandler.sleep(500L);
                        }
                    }
                }
                else
                {
                    // Null slots count as skipped.
                    ++skipped;
                }
            }

            // Counts are published only after a full pass. A skipCount of -1 means no pass has
            // finished yet.
            readyCount = ready;
            skipCount = skipped;
        }
    }
}
