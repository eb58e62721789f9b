/*
 * Heart effects kept in GameData.effects and updated and drawn once per tick, in one of two modes.
 * In float-up mode a single heart rises with a slight wobble, then homes in on the target sprite,
 * moving faster when close, until it reaches it or a 100-tick timer runs out. In the other mode
 * five hearts spread over a band 40 pixels wide drift upward, bouncing between the band's edges,
 * until any one passes above y 0. Both modes flicker between two images by tick count.
 */
package unnamed;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;

public final class FloatingHeart
{
    private static final int MODE_FLOAT_UP = 1;
    private static final int MODE_FLOAT_TO = 2;
    private int posY;
    private int mode;
    private int timer;
    private int riseY;
    private int posX;
    private int startX;
    private BaseSprite target;
    private int phase;
    private int[] xs;
    private int[] ys;
    private int[] drift;

    public FloatingHeart(int posX, int posY, BaseSprite target)
    {
        this.target = null;
        this.xs = null;
        this.ys = null;
        this.drift = null;
        this.posX = posX;
        this.posY = posY;
        this.startX = posX;
        // Rising stops 20 + MathUtil.random(40) pixels above the start.
        this.riseY = posY - (20 + MathUtil.random(40));
        this.phase = 1;
        this.mode = MODE_FLOAT_UP;
        this.target = target;
    }

    public FloatingHeart(int startX, int riseY)
    {
        this.target = null;
        this.xs = null;
        this.ys = null;
        this.drift = null;
        this.phase = 1;
        this.mode = MODE_FLOAT_TO;
        this.startX = startX;
        this.riseY = riseY;
        this.xs = new int[5];
        this.ys = new int[this.xs.length];
        this.drift = new int[this.xs.length];
        this.timer = 300;
        for (int i = 0; i < this.xs.length; i++)
        {
            this.xs[i] = MathUtil.randomRange(startX - 20, startX + 20);
            this.ys[i] = riseY - 10;
            // Even-indexed hearts start drifting right and odd ones left.
            this.drift[i] = i % 2 == 0 ? 1 : -1;
        }
    }

    public final void update()
    {
        if (this.mode == MODE_FLOAT_UP)
        {
            // A heart with no target removes itself at once.
            if (this.target == null)
            {
                GameData.effects.removeElement(this);
                return;
            }
            if (this.phase == 1)
            {
                if (this.posY > this.riseY)
                {
                    this.posY -= 2;
                    // tickCount % 3 cycles 0, 1, 2, so x moves +1, 0, -1 in turn, a wobble that
                    // nets zero over three ticks.
                    this.posX += 1 - Game.tickCount % 3;
                }
                else
                {
                    this.phase = 2;
                }
                // Resetting the timer on every rising tick means the 100-tick homing countdown
                // starts only when phase 2 begins.
                this.timer = 100;
                return;
            }
            this.timer--;
            // Close on either axis (under 50 pixels) closes a quarter of the gap each tick,
            // otherwise a tenth; a 40-pixel x gap moves 10 pixels.
            if (MathUtil.abs(this.target.x - this.posX) < 50 || MathUtil.abs(this.target.y - this.posY) < 50)
            {
                this.posX += (this.target.x - this.posX) / 4;
                this.posY += (this.target.y - this.posY) / 4;
            }
            else
            {
                this.posX += (this.target.x - this.posX) / 10;
                this.posY += (this.target.y - this.posY) / 10;
            }
            // Once time is up the heart snaps to the target's middle and stays there until timer
            // passes -5, six more ticks, then is removed.
            if (this.timer < 0)
            {
                this.posX = this.target.x;
                this.posY = this.target.y - this.target.height / 2;
                if (this.timer < -5)
                {
                    GameData.effects.removeElement(this);
                }
                return;
            }
            // Within 10 pixels on both axes the heart counts as arrived.
            if (MathUtil.abs(this.target.x - this.posX) < 10 && MathUtil.abs(this.target.y - this.posY) < 10)
            {
                GameData.effects.removeElement(this);
                return;
            }
        }
        else if (this.mode == MODE_FLOAT_TO)
        {
            for (int i = 0; i < this.xs.length; i++)
            {
                // The rise per tick cycles 0 to 4 pixels with the tick count.
                this.ys[i] -= Game.tickCount % 5;
                if (this.drift[i] == -1)
                {
                    this.xs[i]--;
                }
                else
                {
                    this.xs[i]++;
                }
                // Hearts bounce off the edges 20 pixels either side of startX.
                if (this.xs[i] <= this.startX - 20 || this.xs[i] >= this.startX + 20)
                {
                    this.drift[i] = -this.drift[i];
                }
                if (this.ys[i] < 0)
                {
                    // The effect is removed as soon as any heart passes above 0, though the loop
                    // still finishes this tick.
                    GameData.effects.removeElement(this);
                }
            }
        }
    }

    public final void draw(Graphics g)
    {
        if (this.mode == MODE_FLOAT_UP)
        {
            // tickCount % 5 of 3 or 4 shows image 1433 for two ticks, then 1434 for three.
            if (Game.tickCount % 5 > 2)
            {
                ImageDrawer.draw(g, 1433, this.posX, this.posY, 0, 3);
            }
            else
            {
                ImageDrawer.draw(g, 1434, this.posX, this.posY, 0, 3);
            }
        }
        else
        {
            for (int i = 0; i < this.xs.length; i++)
            {
                if (Game.tickCount % 5 > 2)
                {
                    ImageDrawer.draw(g, 1433, this.xs[i], this.ys[i], 0, 3);
                }
                else
                {
                    ImageDrawer.draw(g, 1434, this.xs[i], this.ys[i], 0, 3);
                }
            }
        }
    }
}
