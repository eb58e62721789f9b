package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import chip.main.Game;

/** A character in the world; getPlayer() is the local player. */
public class BaseSprite {
    public static boolean autoHunt, autoMove, autoPotion, autoPickup, autoBuff, autoSell, autoMode,
            autoAssist, autoCollect, autoSkills, allowSpecial, allowBlock, checkAllies, huntPhase1, huntPhase2;
    public static int maxSkillSlot;
    /** [variant][part] = {frame index, dx, dy} for the parts body, leg, arm and the fourth part. */
    public static int[][][] partOffsets = { { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } } };

    /**
     * Starts as a blank sprite, so getPlayer gives an object before setPlayer is first called.
     */
    private static BaseSprite player = new BaseSprite();

    public int id, x, y, hp, level, kind, masterId, status, job, type, frame, deathTimer, flipped, variant;
    public int spriteHeight = 40;
    public int height = 40;
    public long exp;
    public String name = "";
    public SpriteSet animation;
    public Monster target;
    public SkillSlot currentSkill;
    public Vector skills = new Vector();
    public Vector usedSkills = new Vector();
    public AttackTarget[] attackTargets;
    public DropItem pendingDrop;
    public Unit[] units = new Unit[0];
    public ItemInfo weapon = new ItemInfo();
    public SkillChain chain;
    public Bubble bubble;

    public static BaseSprite getPlayer() {
        return player;
    }

    /** Called by GameData when the server puts the local player in the world. */
    public static void setPlayer(BaseSprite sprite) {
        player = sprite;
    }

    public static SpriteSet getDefaultSprite(byte part) {
        // The part value indexes spriteSets directly.
        return GameData.spriteSets[part];
    }

    /** Puts the sprite at (x, y) and tells the server; false when it is already there. */
    public boolean moveTo(int x, int y) {
        // An unchanged position sends nothing to the server.
        if (this.x == x && this.y == y) return false;
        this.x = x;
        this.y = y;
        Network.getInstance().moveTo(x, y);
        return true;
    }

    public boolean hasItem(int templateId) {
        return findKeySlot(templateId) >= 0;
    }

    /** Inventory slot holding an item of the template, or -1. */
    public int findKeySlot(int templateId) {
        for (int i = 0; i < units.length; i++) {
            // Empty slots are null and skipped; the first match wins.
            if (units[i] != null && units[i].template.id == templateId) return i;
        }
        return -1;
    }

    /** Number of empty inventory slots. */
    public int countFreeSlots() {
        int free = 0;
        for (int i = 0; i < units.length; i++) {
            if (units[i] == null) free++;
        }
        return free;
    }

    /** True while the sprite is inside the view (with a margin), so it is worth drawing. */
    public boolean isActive() {
        // The sprite counts as in view up to 40 px past Game.margin on each side, e.g. margin 10
        // gives 50 px. The bottom edge also adds the sprite height.
        int m = Game.margin + 40;
        return x >= GameData.cameraX - m && x <= GameData.cameraX + GameData.viewWidth + m
                && y >= GameData.cameraY - m && y <= GameData.cameraY + GameData.viewHeight + height + m;
    }

    public int getHalfWidth() {
        return 12;
    }

    public int getHeight() {
        return height;
    }

    /** Presses the hot key of a skill: selects the skill bound to key and casts it. */
    public void pressKey(int key, int mode) {
        for (int i = 0; i < skills.size(); i++) {
            SkillSlot slot = (SkillSlot) skills.elementAt(i);
            // skillKeys is indexed by skill id, and the first slot bound to the key wins. When no
            // slot matches, nothing is sent.
            if (slot != null && GameData.skillKeys[slot.skill.id] == key) {
                currentSkill = slot;
                Network.getInstance().castSkill(slot.skill.id);
                return;
            }
        }
    }

    public void updateState() {
        // Counts down one per call and stops at 0.
        if (deathTimer > 0) deathTimer--;
    }

    public void drawUnit(Graphics g) {
        g.setColor(deathTimer != 0 ? 0x808080 : 0x3a6fd8);
        // y is the bottom edge: the box runs from y - height to y and is 24 px wide, centred on x.
        // The name sits 3 px above it.
        g.fillRect(x - getHalfWidth(), y - height, getHalfWidth() * 2, height);
        Fonts.nameFont.drawStringColored(g, name, x, y - height - 3 - Fonts.font.getHeight(), 2, Fonts.nameColor);
    }
}
