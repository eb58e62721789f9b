/*
 * Holds one linked actor entry: an icon id chosen from a kind code, a label, and either a level
 * and duration or an owner id resolved to a sprite. The static helpers walk GameData.actors,
 * casting each element to ActorLink, to look owners up again or to clear one. A link whose owner
 * id is the local player's takes the player sprite directly and is never looked up through
 * GameData.findPlayer.
 */
package unnamed;

public final class ActorLink {
    public int ownerId;
    public int level;
    public short iconId;
    public String label;
    public boolean isPet;
    public BaseSprite owner;
    public int duration;

    /**
     * Kinds 0 to 6 pick a fixed icon id, and any other kind leaves iconId at 0. This constructor
     * leaves ownerId, isPet and owner at their defaults.
     */
    public ActorLink(byte kind, int level, String label, int duration) {
        switch (kind) {
            case 0:
                this.iconId = 647;
                break;
            case 1:
                this.iconId = 1182;
                break;
            case 2:
                this.iconId = 1181;
                break;
            case 3:
                this.iconId = 643;
                break;
            case 4:
                this.iconId = 645;
                break;
            case 5:
                this.iconId = 676;
                break;
            case 6:
                this.iconId = 1119;
                break;
        }

        this.label = label;
        this.level = level;
        this.duration = duration;
    }

    public ActorLink(int ownerId, byte kind, String label, boolean isPet) {
        this.ownerId = ownerId;
        this.isPet = isPet;
        switch (kind) {
            case 0:
                this.iconId = 647;
                break;
            case 1:
                this.iconId = 1182;
                break;
            case 2:
                this.iconId = 1181;
                break;
            case 3:
                this.iconId = 643;
                break;
            case 4:
                this.iconId = 645;
                break;
            case 5:
                this.iconId = 676;
                break;
            case 6:
                this.iconId = 1119;
                break;
        }

        this.label = label;
        // The local player's sprite is used as is; other owners are looked up by id, and
        // refreshOwners can look them up again later.
        if (ownerId == BaseSprite.getPlayer().id) {
            this.owner = BaseSprite.getPlayer();
        } else {
            this.owner = GameData.findPlayer(ownerId);
        }

    }

    /**
     * Looks up the owner again for every link not owned by the local player; links owned by the
     * local player keep the sprite they already hold.
     */
    public static void refreshOwners() {
        for (int i = 0; i < GameData.actors.size(); i++) {
            ActorLink link;
            if ((link = (ActorLink) GameData.actors.elementAt(i)).ownerId != BaseSprite.getPlayer().id) {
                link.owner = GameData.findPlayer(link.ownerId);
            }
        }
    }

    /**
     * Only the first link with a matching owner id loses its sprite, because the break stops the
     * search even if later links share that id.
     */
    public static void clearOwner(int ownerId) {
        for (int i = 0; i < GameData.actors.size(); i++) {
            ActorLink link;
            if ((link = (ActorLink) GameData.actors.elementAt(i)).ownerId == ownerId) {
                link.owner = null;
                break;
            }
        }
    }
}
