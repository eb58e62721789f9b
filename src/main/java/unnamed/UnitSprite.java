package unnamed;

import javax.microedition.lcdui.Graphics;

import chip.main.Game;

/**
 * Sprite for a unit whose look and name label come from the shared unitInfos table.
 */
public final class UnitSprite extends BaseSprite
{
    public UnitInfo unitInfo;
    public static UnitInfo[] unitInfos;

    public UnitSprite(int type, int x, int y, int index)
    {
        this.x = x;
        this.y = y;
        this.type = type;
        // The index must lie within unitInfos. The entry may still be null, which drawUnit checks
        // before using it.
        this.unitInfo = unitInfos[index];
    }

    /**
     * Clears the animation state of every unit sprite in the game data.
     */
    public static void clearAnimations()
    {
        // Every element is cast to UnitSprite, so GameData.sprites must hold only UnitSprite
        // objects. A frame of -1 keeps drawUnit from drawing the overlay, which needs frame >= 0.
        for (int i = 0; i < GameData.sprites.size(); ++i)
        {
            BaseSprite sprite;
            (sprite = (UnitSprite)GameData.sprites.elementAt(i)).animation = null;
            sprite.frame = -1;
        }
    }

    /**
     * Updates the character's state, including animations based on weapon types
     */
    public final void updateState()
    {
        // An animation is chosen only when none is set. Once set, it loops in drawUnit until
        // clearAnimations resets it.
        if (this.animation == null)
        {
            // Unit kind that matches each weapon kind
            final byte[] requiredKinds = { -1, 9, 9, 10, 10, 11, 11 };

            // Only jobs 9 and 10 use the weapon match. Every other job, or a non-matching weapon,
            // falls through to the mode comparison.
            if (BaseSprite.getPlayer().job >= 9 && BaseSprite.getPlayer().job <= 10 && BaseSprite.getPlayer().weapon.kind > 0 && requiredKinds[BaseSprite.getPlayer().weapon.kind] == this.unitInfo.kind)
            {
                // While a chain runs, only its last step starts animation 62. Earlier steps leave
                // the animation null, so the check repeats on the next update.
                if (BaseSprite.getPlayer().chain != null)
                {
                    if (BaseSprite.getPlayer().chain != null && BaseSprite.getPlayer().chain.step + 1 == BaseSprite.getPlayer().chain.steps.length)
                    {
                        this.animation = GameData.animations[62];
                        this.frame = 0;
                    }
                }
                else
                {
                    this.animation = GameData.animations[57];
                    this.frame = 0;
                }
            }
            else
            {
                // Unlike the weapon path, a chain that is not at its last step still starts
                // animation 57 here.
                final byte mode = GameData.getMode();

                if (BaseSprite.getPlayer().chain == null && mode == this.unitInfo.kind)
                {
                    this.animation = GameData.animations[57];
                    this.frame = 0;
                }
                else if (BaseSprite.getPlayer().chain != null && mode == this.unitInfo.kind)
                {
                    if (BaseSprite.getPlayer().chain.step + 1 == BaseSprite.getPlayer().chain.steps.length)
                    {
                        this.animation = GameData.animations[62];
                    }
                    else
                    {
                        this.animation = GameData.animations[57];
                    }

                    this.frame = 0;
                }
            }
        }

        // The base update runs every time, whether or not an animation was just chosen.
        super.updateState();
    }

    /**
     * Draws the unit on the screen if it is active and not a specific type
     */
    public final void drawUnit(Graphics graphics)
    {
        // Type 15 is never drawn. A nonzero deathTimer hands drawing to the base class.
        if (this.isActive() && this.type != 15)
        {
            if (this.deathTimer != 0)
            {
                super.drawUnit(graphics);
                return;
            }
            else if (this.unitInfo != null)
            {
                // Kinds 13, 31 and 27 draw a single image instead of body, leg and arm. For a
                // targeted unit, the marker goes spriteHeight + 1 pixels above.
                if (this.unitInfo.kind == 13)
                {
                    if (BaseSprite.getPlayer().target != null && BaseSprite.getPlayer().target.equals(this))
                    {
                        ImageDrawer.draw(graphics, 988, this.x, this.y - this.spriteHeight - 1, 0, 33);
                    }

                    ImageDrawer.draw(graphics, 1060, this.x, this.y, 0, 33);
                    // The count is placed font height plus 12 pixels above the unit.
                    Fonts.labelFont.drawString(graphics, String.valueOf(Geometry.count), this.x, this.y - 10 - 2 - Fonts.font.getHeight(), 2);
                    return;
                }

                if (this.unitInfo.kind == 31)
                {
                    if (BaseSprite.getPlayer().target != null && BaseSprite.getPlayer().target.equals(this))
                    {
                        ImageDrawer.draw(graphics, 988, this.x, this.y - this.spriteHeight - 1, 0, 33);
                    }

                    ImageDrawer.draw(graphics, 1291, this.x, this.y, 0, 33);
                    return;
                }

                if (this.unitInfo.kind == 27)
                {
                    if (BaseSprite.getPlayer().target != null && BaseSprite.getPlayer().target.equals(this))
                    {
                        ImageDrawer.draw(graphics, 988, this.x, this.y - this.spriteHeight - 1, 0, 33);
                    }

                    ImageDrawer.draw(graphics, 1224, this.x, this.y, 0, 33);
                    return;
                }

                // Parts draw in body, leg, arm order, so later parts overlap earlier ones. Each
                // partOffsets[variant][part] entry holds the frame index, x offset and y offset.
                final SpriteSet body = GameData.spriteSets[this.unitInfo.body];
                final SpriteSet leg = GameData.spriteSets[this.unitInfo.leg];
                final SpriteSet arm = GameData.spriteSets[this.unitInfo.arm];

                // When flipped is 1, the x offsets are added. Otherwise they are subtracted, and 2
                // and 24 are passed in place of 0 and 0.
                if (this.flipped == 1)
                {
                    ImageDrawer.draw(graphics, body.frames[BaseSprite.partOffsets[this.variant][0][0]].image, this.x + BaseSprite.partOffsets[this.variant][0][1] + body.frames[BaseSprite.partOffsets[this.variant][0][0]].offsetX, this.y - BaseSprite.partOffsets[this.variant][0][2] + body.frames[BaseSprite.partOffsets[this.variant][0][0]].offsetY, 0, 0);
                    ImageDrawer.draw(graphics, leg.frames[BaseSprite.partOffsets[this.variant][1][0]].image, this.x + BaseSprite.partOffsets[this.variant][1][1] + leg.frames[BaseSprite.partOffsets[this.variant][1][0]].offsetX, this.y - BaseSprite.partOffsets[this.variant][1][2] + leg.frames[BaseSprite.partOffsets[this.variant][1][0]].offsetY, 0, 0);
                    ImageDrawer.draw(graphics, arm.frames[BaseSprite.partOffsets[this.variant][2][0]].image, this.x + BaseSprite.partOffsets[this.variant][2][1] + arm.frames[BaseSprite.partOffsets[this.variant][2][0]].offsetX, this.y - BaseSprite.partOffsets[this.variant][2][2] + arm.frames[BaseSprite.partOffsets[this.variant][2][0]].offsetY, 0, 0);
                }
                else
                {
                    ImageDrawer.draw(graphics, body.frames[BaseSprite.partOffsets[this.variant][0][0]].image, this.x - BaseSprite.partOffsets[this.variant][0][1] - body.frames[BaseSprite.partOffsets[this.variant][0][0]].offsetX, this.y - BaseSprite.partOffsets[this.variant][0][2] + body.frames[BaseSprite.partOffsets[this.variant][0][0]].offsetY, 2, 24);
                    ImageDrawer.draw(graphics, leg.frames[BaseSprite.partOffsets[this.variant][1][0]].image, this.x - BaseSprite.partOffsets[this.variant][1][1] - leg.frames[BaseSprite.partOffsets[this.variant][1][0]].offsetX, this.y - BaseSprite.partOffsets[this.variant][1][2] + leg.frames[BaseSprite.partOffsets[this.variant][1][0]].offsetY, 2, 24);
                    ImageDrawer.draw(graphics, arm.frames[BaseSprite.partOffsets[this.variant][2][0]].image, this.x - BaseSprite.partOffsets[this.variant][2][1] - arm.frames[BaseSprite.partOffsets[this.variant][2][0]].offsetX, this.y - BaseSprite.partOffsets[this.variant][2][2] + arm.frames[BaseSprite.partOffsets[this.variant][2][0]].offsetY, 2, 24);
                }

                // The overlay advances one frame every second tick and wraps to 0, so it loops
                // until cleared.
                if (this.frame >= 0 && this.animation != null && this.deathTimer == 0)
                {
                    ImageDrawer.draw(graphics, this.animation.frames[this.frame].image, this.x + this.animation.frames[this.frame].offsetX, this.y + this.animation.frames[this.frame].offsetY, 0, 3);

                    if (Game.tickCount % 2 == 0)
                    {
                        ++this.frame;
                        if (this.frame >= this.animation.frames.length)
                        {
                            this.frame = 0;
                        }
                    }
                }

                // A targeted unit's name sits 4 pixels higher than an untargeted one (fontHeight +
                // 7 against fontHeight + 3), leaving room for the marker below it.
                if (BaseSprite.getPlayer().target != null && BaseSprite.getPlayer().target.equals(this))
                {
                    Fonts.nameFont.drawStringColored(graphics, this.unitInfo.label, this.x, this.y - this.spriteHeight - Fonts.font.getHeight() - 7, 2, Fonts.nameColor);
                    ImageDrawer.draw(graphics, 988, this.x, this.y - this.spriteHeight - 2, 0, 33);
                }
                else
                {
                    Fonts.nameFont.drawStringColored(graphics, this.unitInfo.label, this.x, this.y - this.spriteHeight - 3 - Fonts.font.getHeight(), 2, Fonts.nameColor);
                }
            }
        }
    }
}
