/*
 * Weather entity of KIND_RAIN or KIND_SNOW particles. Positions are world coordinates in tenths of
 * a pixel; draw clears the translation and subtracts the camera to get screen pixels. update moves
 * every particle each tick. A particle is respawned at a random spot near the top of the view when
 * it falls below a line set by its variant, or for KIND_RAIN when it leaves the view sideways.
 * KIND_SNOW particles instead wrap horizontally around a parallax offset. Sprite sheets are shared
 * statics built on first use of each kind.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WeatherEffect extends Entity
{
    private static final byte KIND_RAIN = 1;
    private static final byte KIND_SNOW = 3;
    private static SpriteSheet cobaySprite;
    private static SpriteSheet snowSprite;
    private static Image snowImage = Game.loadImage("/u/tuyet.png");
    private static Image cobayImage = Game.loadImage("/u/cobay.png");
    private byte kind = 0;
    private int count = 0;
    private Vector particles = new Vector();

    public WeatherEffect(byte kind, int count)
    {
        this.kind = kind;
        this.count = count;
        switch (kind)
        {
            case KIND_RAIN:
                // KIND_RAIN always uses 10 particles; assigning the parameter too makes the loop
                // below create exactly 10.
                this.count = count = 10;
                if (cobaySprite == null)
                {
                    cobaySprite = new SpriteSheet(cobayImage, 16, 10);
                }
                break;
            case KIND_SNOW:
                if (snowSprite == null)
                {
                    snowSprite = new SpriteSheet(snowImage, 5, 5);
                }
                break;
        }
        // Any other kind still builds count particles, but draw and update do nothing for it.
        for (int i = 0; i < count; i++)
        {
            // Spawn points lie on a 5-pixel grid from 20 pixels left of the camera across the
            // screen width plus 40, and across the view height.
            Particle particle = new Particle((GameData.cameraX - 20 + MathUtil.random((Game.screenWidth + 40) / 5) * 5) * 10, (GameData.cameraY - 20 + MathUtil.random(Game.screenHeight / 5) * 5) * 10);
            if (kind == KIND_SNOW)
            {
                particle.variant = MathUtil.random(3);
            }
            else
            {
                particle.variant = MathUtil.random(4);
            }
            // frameCount is 16 plus a multiple of 4, so frame / (frameCount / 4) steps through
            // four sprite frames: with 20, frames 0-4 show 0 and 15-19 show 3.
            particle.frameCount = 16 + (MathUtil.random(3) << 2);
            particle.drift = MathUtil.randomRange(-1, 1);
            particle.frame = MathUtil.random(particle.frameCount);
            this.particles.addElement(particle);
        }
    }

    public final void draw(Graphics g)
    {
        // Drawing uses screen coordinates, with the clip reaching 200 pixels above the screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, -200, Game.screenWidth, 200 + Game.screenHeight);
        switch (this.kind)
        {
            case KIND_RAIN:
                for (int i = 0; i < this.count; i++)
                {
                    Particle particle = (Particle) this.particles.elementAt(i);
                    cobaySprite.draw(particle.frame / (particle.frameCount / 4), particle.x / 10 - GameData.cameraX, particle.y / 10 - GameData.cameraY, 0, 3, g);
                }
                break;
            case KIND_SNOW:
                for (int i = 0; i < this.count; i++)
                {
                    Particle particle = (Particle) this.particles.elementAt(i);
                    // Snow particles of variant 0 are updated but never drawn.
                    if (particle.variant > 0)
                    {
                        GameData.refreshView();
                        if (Viewport.instance == null)
                        {
                            Viewport.instance = new Viewport();
                        }
                        // Parallax shift: variant 2 gives none, and variant 1 on a 240-pixel
                        // viewport gives 240*1*20/120 = 40 pixels.
                        int offset = Viewport.instance.width * (2 - particle.variant) * 20 /
                                     120 - GameData.cameraX;
                        snowSprite.draw(particle.variant, offset + particle.x / 10, particle.y / 10 - GameData.cameraY, 2, 0, g);
                    }
                }
                break;
        }
    }

    public final void update()
    {
        switch (this.kind)
        {
            case KIND_RAIN:
                for (int i = 0; i < this.count; i++)
                {
                    Particle particle = (Particle) this.particles.elementAt(i);
                    // Rain falls one pixel per tick and moves drift pixels sideways.
                    particle.y += 10;
                    particle.x += particle.drift * 10;
                    particle.frame++;
                    if (particle.frame >= particle.frameCount)
                    {
                        particle.frame = 0;
                    }
                    // Lower variants respawn higher: variant 0 at 120 pixels above the screen
                    // bottom, variant 3 at the bottom itself.
                    if (particle.y / 10 > GameData.cameraY + Game.screenHeight - (3 - particle.variant) * 40 || particle.x / 10 < GameData.cameraX - Game.margin || particle.x / 10 > GameData.cameraX + Game.screenWidth + Game.margin)
                    {
                        respawn(particle);
                    }
                }
                break;
            case KIND_SNOW:
                for (int i = 0; i < this.count; i++)
                {
                    Particle particle = (Particle) this.particles.elementAt(i);
                    particle.y += (particle.variant + 1) * 5;
                    // + binds tighter than <<, so x grows by (variant + 1) * 2 tenths; y falls
                    // (variant + 1) * 5 tenths, so variant 2 falls 1.5 pixels per tick.
                    particle.x += particle.variant + 1 << 1;
                    if (particle.y / 10 > GameData.cameraY + Game.screenHeight - (3 - particle.variant) * 30)
                    {
                        respawn(particle);
                    }
                    // A flake more than 10 pixels past either side of the view, after its parallax
                    // offset, jumps by the screen width plus 20 to the other side.
                    int offset = GameData.cameraX * (2 - particle.variant) * 20 / 120;
                    if (particle.x / 10 + offset < GameData.cameraX - 10)
                    {
                        particle.x += (Game.screenWidth + 20) * 10;
                    }
                    if (particle.x / 10 + offset > GameData.cameraX + Game.screenWidth + 10)
                    {
                        particle.x -= (Game.screenWidth + 20) * 10;
                    }
                }
        }
    }

    /**
     * Only position and variant are rerolled; frame, frameCount and drift keep their values, and y
     * starts Game.spawnOffsetY above the camera top.
     */
    private void respawn(Particle particle)
    {
        particle.x = (GameData.cameraX - 20 + MathUtil.random((Game.screenWidth + 40) / 5) * 5) * 10;
        particle.y = (GameData.cameraY - Game.spawnOffsetY + MathUtil.random(Game.screenHeight / 5) * 5) * 10;
        if (this.kind == KIND_SNOW)
        {
            particle.variant = MathUtil.random(3);
        }
        else
        {
            particle.variant = MathUtil.random(4);
        }
    }
}
