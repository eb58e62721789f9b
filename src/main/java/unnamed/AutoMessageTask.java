package unnamed;

import java.io.UnsupportedEncodingException;

public final class AutoMessageTask implements Runnable
{
    public static boolean running;
    private int messageIndex;
    private long lastRespawnTime;
    private long lastSendTime;
    private boolean cycleDone;
    private final byte[] textBytes;
    private long lastCycleTime;
    
    public AutoMessageTask() {
        this.lastRespawnTime = 0L;
        this.lastSendTime = 0L;
        this.textBytes = new byte[] { 69, 109, 32, -60, -125, 110, 32, 99, -58, -95, 109, 32, 99, 104, -58, -80, 97, 63 };
        this.lastCycleTime = 0L;
        this.running = false;
        this.cycleDone = false;
        this.messageIndex = 0;
    }
    
    public final void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        new Thread(this).start();
    }
    
    private String decodeText() {
        String s;
        try {
            s = new String(this.textBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            s = new String(this.textBytes);
        }
        return s;
    }
    
    @Override
    public final void run() {
        int respawnAttempts = 0;
        int secondaryIndex = 0;
        while (true) {
            if (AutoPilot.running) {
                this.running = false;
                return;
            }
            if (BaseSprite.getPlayer().hp <= 0 && respawnAttempts < 3) {
                if (System.currentTimeMillis() - this.lastRespawnTime > 5000L) {
                    Network.getInstance().respawn();
                    ++respawnAttempts;
                    this.lastRespawnTime = System.currentTimeMillis();
                }
                CommandHandler.sleep(1000L);
            }
            else {
                if (AutoPilot.autoNames.size() > 0 && System.currentTimeMillis() - this.lastSendTime > 30000L && !this.cycleDone) {
                    this.lastSendTime = System.currentTimeMillis();
                    if (this.messageIndex >= AutoPilot.autoNames.size()) {
                        this.messageIndex = 0;
                        this.cycleDone = true;
                    }
                    if (!this.cycleDone) {
                        final String recipient = AutoPilot.autoNames.elementAt(this.messageIndex).toString();
                        CommandHandler.whisperWithTime(recipient, this.decodeText());
                        ++this.messageIndex;
                    }
                }
                if (System.currentTimeMillis() - this.lastCycleTime > 5000L) {
                    this.lastCycleTime = System.currentTimeMillis();
                    if (secondaryIndex >= CommandHandler.getSecondaryLines().size()) {
                        secondaryIndex = 0;
                    }
                    CommandHandler.sendTimedMessage(CommandHandler.getSecondaryLines().elementAt(secondaryIndex).toString());
                    ++secondaryIndex;
                }
                CommandHandler.sleep(100L);
            }
        }
    }
}
