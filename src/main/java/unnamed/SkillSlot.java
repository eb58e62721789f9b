/*
 * Holds one skill's icon, cooldown timing and position. The cooldown runs from startTime for
 * cooldownMs of wall-clock milliseconds; drawCooldown and isCoolingDown use the same test, and
 * drawCooldown also clears flashing once it has ended. Position and width getters return
 * BotConfig's custom values when its matching override flag is set, otherwise the stored base
 * values; getBaseX and getBaseY always return the stored ones.
 */
package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

public final class SkillSlot {
   private int baseX;
   private int baseY;
   private int baseWidth;
   public SubPart skill;
   public boolean flashing = false;
   public Effect[] effects;
   public long startTime;
   public int cooldownMs;
   public int posX;
   public int posY;
   public short kind;
   public int slotIndex;

   // Draws the icon and shades the part of the cooldown that has not yet elapsed.
   public final void drawCooldown(int x, int y, Graphics graphics) {
      ImageDrawer.draw(graphics, this.skill.iconId, x, y, 0, 3);
      long elapsed;
      // A cooldownMs of 0 or less fails this test, so the division below never sees zero.
      if ((elapsed = System.currentTimeMillis() - this.startTime) < this.cooldownMs) {
         graphics.setColor(3355443);
         // While flashing, the shade switches colour on 3 of every 6 ticks.
         if (this.flashing && Game.tickCount % 6 > 2) {
            graphics.setColor(4473924);
         }

         // The shade shrinks from the top of the 18 px icon centred on x, y: 600 of 1200 ms
         // elapsed gives 9, leaving the lower 9 px shaded.
         int filled = (int)(elapsed * 18L / this.cooldownMs);
         graphics.fillRect(x - 9, y - 9 + filled, 18, 18 - filled);
      } else {
         this.flashing = false;
      }
   }

   public final boolean isCoolingDown() {
      return System.currentTimeMillis() - this.startTime < this.cooldownMs;
   }

   public final void setBaseX(int value) {
      this.baseX = value;
   }

   public final void setBaseY(int value) {
      this.baseY = value;
   }

   public final void setBaseWidth(int value) {
      this.baseWidth = value;
   }

   public final int getScreenX() {
      return BotConfig.overrideX ? BotConfig.customX : this.baseX;
   }

   public final int getBaseX() {
      return this.baseX;
   }

   public final int getScreenY() {
      return BotConfig.overrideY ? BotConfig.customY : this.baseY;
   }

   public final int getBaseY() {
      return this.baseY;
   }

   public final int getBaseWidth() {
      return BotConfig.overrideWidth ? BotConfig.customWidth : this.baseWidth;
   }
}
