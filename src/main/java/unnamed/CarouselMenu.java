/*
 * Shows a horizontally scrolling strip of fixed-size menu buttons along the bottom of the screen,
 * driven by keys and pointer drags. setItems lays out the strip and resets the scroll state.
 * update reads one frame of input to move the selection, start or continue a drag, or schedule a
 * close. tick runs the fling, eases scrollPos toward scrollTarget, slides the strip up and counts
 * pendingDelay down until the chosen item is activated. draw renders the buttons shifted by
 * scrollPos; the scroll fields are static, so every instance shares them.
 */
package unnamed;

import java.util.Vector;

import chip.main.Game;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarouselMenu
implements ActionHandler {

    /**
     * Gates update; cleared by the close key, the close button, a release outside the strip, or
     * pendingDelay reaching zero.
     */
    public boolean active;
    private Vector items;
    /**
     * Index into items, or -1 for no selection, as at the start on compact screens and after any
     * drag movement.
     */
    public int selectedIndex;
    private int startX;
    private int baseY;
    private int itemWidth;
    private int itemHeight;
    private int itemY;
    /**
     * Offset the strip eases toward; every write in this class clamps it to 0..maxScroll.
     */
    private static int scrollTarget;
    /**
     * Offset actually drawn; a drag may push it past either end, and tick springs it back to
     * scrollTarget.
     */
    private static int scrollPos;
    /**
     * Strip width minus screen width, never negative; set by fitStrip.
     */
    private static int maxScroll;
    /**
     * Set to 50 by setItems and halved on each tick until it reaches zero.
     */
    private static int inertia;
    private MenuItem backButton;
    private MenuItem closeButton;
    /**
     * Rebuilt on every update: a remove option for a selected entry of kind 2 while the channel
     * menu is open; key 5 runs it in place of the selection.
     */
    private MenuItem hoverItem;
    private static Image buttonImage;
    private static Image selectedImage;
    /**
     * While true, the close key, the close button and a release outside the strip do not close the
     * menu; setItems clears it.
     */
    boolean locked;
    private int hitWidth;
    /**
     * Frames counted since the drag began; more than 5 with the pointer still at its start counts
     * as a long press.
     */
    private int dragFrames;
    /**
     * Pointer x at the press; -1000 marks that the press has already selected, so later
     * comparisons against it fail.
     */
    private int dragStart;
    /**
     * Last three pointer x samples, newest at index 0, used for the per-frame delta and the fling
     * speed.
     */
    private int[] dragHistory;
    private boolean dragging;
    /**
     * True when a fling was still running as the press began; such a press only stops the fling
     * and never selects.
     */
    private boolean wasFlick;
    /**
     * Ticks left before the menu closes and activates the selection; 0 means nothing is pending.
     */
    private int pendingDelay;
    /**
     * Scroll speed in hundredths of a pixel per tick.
     */
    private int flingSpeed;
    private int springDelta;
    private int springVelocity;

    /**
     * An empty vector returns after the bubble and popup reset, leaving the previous items and
     * active unchanged. Labels wider than 52 px (item width less 8) are wrapped into lines for
     * draw.
     */
    public final void setItems(Vector items) {
        this.locked = false;
        Bubble.current = null;
        Popup.reset();
        if (items.size() == 0) {
            return;
        }
        this.items = items;
        this.itemWidth = 60;
        this.itemHeight = 60;
        int i = 0;
        while (i < items.size()) {
            MenuItem item = (MenuItem)items.elementAt(i);
            if (Fonts.normal.stringWidth(item.label) > this.itemWidth - 8) {
                item.lines = Fonts.normal.wrapText(item.label, this.itemWidth - 8);
            }
            ++i;
        }
        // Centres the strip: 3 items on a 240 px screen give (240 - 180) / 2 = 30. A strip wider
        // than the screen gives zero or less, which becomes 1, and scrolling covers the overflow.
        this.startX = (Game.screenWidth - items.size() * this.itemWidth) / 2;
        if (this.startX <= 0) {
            this.startX = 1;
        }
        this.baseY = Game.screenHeight - this.itemHeight - (Frame.footerHeight + 1);
        if (Game.compact) {
            this.baseY -= 3;
        }
        // itemY starts at baseY, so the slide in tick does nothing until something moves itemY
        // below the strip.
        this.itemY = this.baseY;
        this.active = true;
        this.selectedIndex = 0;
        // Must follow the assignment of items, since fitStrip sizes from its count.
        this.fitStrip();
        CarouselMenu.scrollPos = CarouselMenu.scrollTarget = 0;
        CarouselMenu.inertia = 50;
        if (Game.compact) {
            this.selectedIndex = -1;
        }
    }

    public final void update() {
        if (!this.active) {
            return;
        }
        boolean moved = false;
        // Keys 2 and 4 step back, wrapping to the last item; keys 8 and 6 step forward, wrapping
        // to 0.
        if (Game.keyPressed[2] || Game.keyPressed[4]) {
            moved = true;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (Game.keyPressed[8] || Game.keyPressed[6]) {
            moved = true;
            ++this.selectedIndex;
            if (this.selectedIndex > this.items.size() - 1) {
                this.selectedIndex = 0;
            }
        } else if (Game.keyPressed[5]) {
            // With a hover item, its positive action goes to GameData when that is its listener,
            // else to this menu; without one, the menu closes and activates the selection two
            // ticks later.
            if (this.hoverItem != null) {
                if (this.hoverItem.action > 0) {
                    if (this.hoverItem.listener == GameData.getInstance()) {
                        GameData.getInstance().onAction(this.hoverItem.action, this.hoverItem.payload);
                    } else {
                        this.onAction(this.hoverItem.action, this.hoverItem.payload);
                    }
                }
            } else {
                this.pendingDelay = 2;
            }
        } else if (Game.keyPressed[12]) {
            // A positive back action goes to onAction; otherwise the menu closes through
            // pendingDelay like key 5.
            if (this.backButton.action > 0) {
                this.onAction(this.backButton.action, this.backButton.payload);
            } else {
                this.pendingDelay = 2;
            }
        } else if (!this.locked && (Game.keyPressed[13] || ActionScreen.isButtonPressed(this.closeButton))) {
            this.active = false;
            Popup.reset();
        }
        this.hoverItem = null;
        if (GameData.channelMenuOpen && !Game.compact && this.selectedIndex != -1) {
            MenuItem item = (MenuItem)this.items.elementAt(this.selectedIndex);
            ChannelEntry channelEntry = ChannelManager.getInstance().findEntry(item.label);
            if (channelEntry != null && channelEntry.kind == 2) {
                this.hoverItem = new MenuItem(Strings.removeLabel, this, 1000, channelEntry);
            }
        }
        if (moved) {
            // Puts the selected item's right edge near mid-screen before clamping: index 4 on a
            // 240 px screen gives 4 * 60 + 60 - 120 = 180.
            CarouselMenu.scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
            if (CarouselMenu.scrollTarget > CarouselMenu.maxScroll) {
                CarouselMenu.scrollTarget = CarouselMenu.maxScroll;
            }
            if (CarouselMenu.scrollTarget < 0) {
                CarouselMenu.scrollTarget = 0;
            }
            // At either end the strip jumps straight to the target instead of easing.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                CarouselMenu.scrollPos = CarouselMenu.scrollTarget;
            }
        }
        // A release outside the strip closes the menu.
        if (!this.locked && Game.pointerReleased && !Game.isPointerIn(this.startX, this.baseY - (Game.compact ? 0 : 23), this.hitWidth, this.itemHeight) && !this.dragging) {
            this.dragging = false;
            this.dragFrames = 0;
            this.dragStart = 0;
            this.active = false;
            Game.pointerReleased = false;
            return;
        }
        if (Game.pointerPressed) {
            // The hit box is 23 px higher on non-compact screens, matching where draw places the
            // buttons. Filling the history with the current x makes the first frame's delta zero.
            if (!this.dragging && Game.isPointerIn(this.startX, this.baseY - (Game.compact ? 0 : 23), this.hitWidth, this.itemHeight)) {
                int i;
                for (i = 0; i < this.dragHistory.length; ++i) {
                    this.dragHistory[i] = Game.pointerX;
                }
                this.dragStart = Game.pointerX;
                this.dragging = true;
                this.wasFlick = this.flingSpeed != 0;
                this.flingSpeed = 0;
            } else if (this.dragging) {
                ++this.dragFrames;
                // A press held still for more than 5 frames selects the item under the pointer:
                // scrollTarget 60, x 100 and startX 1 give (60 + 100 - 1) / 60 = 2.
                if (this.dragFrames > 5 && this.dragStart == Game.pointerX && !this.wasFlick) {
                    this.dragStart = -1000;
                    this.selectedIndex = (CarouselMenu.scrollTarget + Game.pointerX - this.startX) / this.itemWidth;
                }
                // Any movement since the last frame drops the selection, so a drag never activates
                // an item.
                int delta = Game.pointerX - this.dragHistory[0];
                if (delta != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                int i = this.dragHistory.length - 1;
                while (i > 0) {
                    this.dragHistory[i] = this.dragHistory[i - 1];
                    --i;
                }
                this.dragHistory[0] = Game.pointerX;
                // The target stays clamped while scrollPos moves freely, which allows the
                // overscroll that tick later pulls back.
                CarouselMenu.scrollTarget -= delta;
                if (CarouselMenu.scrollTarget < 0) {
                    CarouselMenu.scrollTarget = 0;
                }
                if (CarouselMenu.scrollTarget > CarouselMenu.maxScroll) {
                    CarouselMenu.scrollTarget = CarouselMenu.maxScroll;
                }
                // Dragging past either end moves at half speed.
                if (CarouselMenu.scrollPos < 0 || CarouselMenu.scrollPos > CarouselMenu.maxScroll) {
                    delta /= 2;
                }
                CarouselMenu.scrollPos -= delta;
            }
        }
        if (Game.pointerReleased && this.dragging) {
            int delta = Game.pointerX - this.dragHistory[0];
            Game.pointerReleased = false;
            // A tap moves under 20 px both in the last frame and since the press; it selects the
            // item under the pointer and closes the menu after 10 ticks.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerX - this.dragStart) < 20 && !this.wasFlick) {
                this.flingSpeed = 0;
                CarouselMenu.scrollTarget = CarouselMenu.scrollPos;
                this.dragStart = -1000;
                this.selectedIndex = (CarouselMenu.scrollTarget + Game.pointerX - this.startX) / this.itemWidth;
                this.dragFrames = 0;
                this.pendingDelay = 10;
            } else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
                this.pendingDelay = 1;
            } else if (this.selectedIndex == -1 && !this.wasFlick) {
                if (CarouselMenu.scrollPos < 0) {
                    CarouselMenu.scrollTarget = 0;
                } else if (CarouselMenu.scrollPos > CarouselMenu.maxScroll) {
                    CarouselMenu.scrollTarget = CarouselMenu.maxScroll;
                } else {
                    // Fling speed from the movement over the last recorded frames.
                    int motion = Game.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
                    // Motion above 10 px gives a speed of -1000, below -10 gives 1000, and
                    // anything from -10 to 10 gives none; motion 25 thus scrolls the target back
                    // 10 px on the first tick.
                    this.flingSpeed = -(motion > 10 ? 10 : (motion < -10 ? -10 : 0)) * 100;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            Game.pointerReleased = false;
        }
        // Input is consumed every frame, so nothing read here reaches another handler.
        Game.clearPointer();
        Game.clearKeys();
    }

    /**
     * Resets any translation and shifts by -scrollPos, so item n is drawn at startX + n *
     * itemWidth - scrollPos. Text lines are 14 px apart and centred vertically: two lines start
     * (60 - 28) / 2 + 1 = 17 px below the top. While the channel menu is open, labels found in the
     * active names alternate to the highlight font on 4 of every 10 ticks.
     */
    public final void draw(Graphics graphics) {
        try {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(-CarouselMenu.scrollPos, 0);
            if (Game.compact) {
                for (int n = 0; n < this.items.size(); ++n) {
                    if (n == this.selectedIndex) {
                        graphics.drawImage(CarouselMenu.selectedImage, this.startX + n * this.itemWidth + 1, this.itemY + 1, 0);
                    } else {
                        graphics.drawImage(CarouselMenu.buttonImage, this.startX + n * this.itemWidth + 1, this.itemY + 1, 0);
                    }
                    String[] lines = ((MenuItem)this.items.elementAt(n)).lines;
                    if (lines == null) {
                        lines = new String[]{((MenuItem)this.items.elementAt(n)).label};
                    }
                    int textY = this.itemY + (this.itemHeight - lines.length * 14) / 2 + 1;
                    for (int i = 0; i < lines.length; ++i) {
                        if (GameData.channelMenuOpen) {
                            if (ChannelManager.getInstance().containsName(lines[i])) {
                                if (Game.tickCount % 10 > 5) {
                                    Fonts.highlight.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                                } else {
                                    Fonts.normal.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                                }
                            } else {
                                Fonts.normal.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                            }
                        } else {
                            Fonts.normal.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                        }
                    }
                }
            } else {
                for (int n = 0; n < this.items.size(); ++n) {
                    if (n == this.selectedIndex) {
                        graphics.drawImage(CarouselMenu.selectedImage, this.startX + n * this.itemWidth + 1, this.itemY + 1 - 23, 0);
                    } else {
                        graphics.drawImage(CarouselMenu.buttonImage, this.startX + n * this.itemWidth + 1, this.itemY + 1 - 23, 0);
                    }
                    String[] lines = ((MenuItem)this.items.elementAt(n)).lines;
                    if (lines == null) {
                        lines = new String[]{((MenuItem)this.items.elementAt(n)).label};
                    }
                    int textY = this.itemY + (this.itemHeight - lines.length * 14) / 2 + 1 - 23;
                    for (int i = 0; i < lines.length; ++i) {
                        if (GameData.channelMenuOpen) {
                            if (ChannelManager.getInstance().containsName(lines[i])) {
                                if (Game.tickCount % 10 > 5) {
                                    Fonts.highlight.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                                } else {
                                    Fonts.normal.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                                }
                            } else {
                                Fonts.normal.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                            }
                        } else {
                            Fonts.normal.drawString(graphics, lines[i], this.startX + n * this.itemWidth + this.itemWidth / 2 - 2, textY + i * 14, 2);
                        }
                    }
                }
            }
            // Returns the translation to the origin for later drawing; exceptions are printed, not
            // passed on.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void tick() {
        if (this.flingSpeed != 0 && !this.dragging) {
            // Within range scrollPos follows the fling directly; at a limit only the clamped
            // target is set, and the spring below finishes the motion.
            CarouselMenu.scrollTarget += this.flingSpeed / 100;
            if (CarouselMenu.scrollTarget < 0) {
                CarouselMenu.scrollTarget = 0;
            } else if (CarouselMenu.scrollTarget > CarouselMenu.maxScroll) {
                CarouselMenu.scrollTarget = CarouselMenu.maxScroll;
            } else {
                CarouselMenu.scrollPos = CarouselMenu.scrollTarget;
            }
            // Speed falls by a tenth each tick, 1000 to 900 to 810, and stops once its magnitude
            // is under 100.
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }
        // Eases scrollPos toward scrollTarget in 1/16 steps, carrying the remainder.
        if (CarouselMenu.scrollPos != CarouselMenu.scrollTarget && !this.dragging) {
            // A gap of 10 px adds 40, which moves scrollPos 40 >> 4 = 2 px and keeps 8 for the
            // next tick.
            this.springDelta = CarouselMenu.scrollTarget - CarouselMenu.scrollPos << 2;
            this.springVelocity += this.springDelta;
            CarouselMenu.scrollPos += this.springVelocity >> 4;
            this.springVelocity &= 15;
        }
        if (this.itemY > this.baseY) {
            // Halves the gap to baseY each tick, moving at least 1 px.
            int step = this.itemY - this.baseY >> 1;
            if (step <= 0) {
                step = 1;
            }
            this.itemY -= step;
        }
        if (CarouselMenu.inertia != 0 && (CarouselMenu.inertia >>= 1) < 0) {
            CarouselMenu.inertia = 0;
        }
        // Every counting tick clears GameData.channelMenuOpen. At zero the menu closes, and a selection
        // of -1 activates nothing.
        if (this.pendingDelay > 0) {
            --this.pendingDelay;
            GameData.channelMenuOpen = false;
            if (this.pendingDelay == 0) {
                this.active = false;
                // Activation needs a selection; -1 closes without activating.
                if (this.selectedIndex >= 0) {
                    MenuItem item = (MenuItem)this.items.elementAt(this.selectedIndex);
                    if (item != null) {
                        item.activate();
                    }
                }
            }
        }
    }

    /** Sizes the scroll range and the hit width to the item count. */
    private void fitStrip() {
        // Six items on a 240 px screen give 360 - 240 = 120.
        CarouselMenu.maxScroll = this.items.size() * this.itemWidth - Game.screenWidth;
        if (CarouselMenu.maxScroll < 0) {
            CarouselMenu.maxScroll = 0;
        }
        // The strip's hit-test width: its width less 1, capped at screenWidth - 2.
        this.hitWidth = this.items.size() * this.itemWidth - 1;
        if (this.hitWidth > Game.screenWidth - 2) {
            this.hitWidth = Game.screenWidth - 2;
        }
    }

    /**
     * Action 1000 removes the entry and its active name. It then rebuilds the items as one per
     * remaining entry (action 12001 with its index) plus two fixed options, rewraps the labels,
     * sizes the scroll range and hit width to the new count and rescrolls to the kept selectedIndex.
     */
    public final void onAction(int action, Object payload) {
        if (action == 1000) {
            ChannelEntry channelEntry = (ChannelEntry)payload;
            // The vector is cleared and refilled in place, so the object handed to setItems is the
            // one rebuilt.
            this.items.removeAllElements();
            ChannelManager.getInstance().removeName(channelEntry.name);
            ChannelManager.getInstance().entries.removeElement(channelEntry);
            for (int i = 0; i < ChannelManager.getInstance().entries.size(); ++i) {
                ChannelEntry entry = (ChannelEntry)ChannelManager.getInstance().entries.elementAt(i);
                this.items.addElement(new MenuItem(entry.name, null, 12001, new Integer(i)));
            }
            this.items.addElement(new MenuItem(Strings.channelMenuOption, null, 12006, null));
            this.items.addElement(new MenuItem(Strings.channelMenuOther, null, 12008, null));
            int i = 0;
            while (i < this.items.size()) {
                MenuItem item = (MenuItem)this.items.elementAt(i);
                if (Fonts.normal.stringWidth(item.label) > this.itemWidth - 8) {
                    item.lines = Fonts.normal.wrapText(item.label, this.itemWidth - 8);
                }
                ++i;
            }
            this.fitStrip();
            // Same centring and end-snap rule as a keyboard move, using the selectedIndex kept
            // from before the rebuild.
            CarouselMenu.scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
            if (CarouselMenu.scrollTarget > CarouselMenu.maxScroll) {
                CarouselMenu.scrollTarget = CarouselMenu.maxScroll;
            }
            if (CarouselMenu.scrollTarget < 0) {
                CarouselMenu.scrollTarget = 0;
            }
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                CarouselMenu.scrollPos = CarouselMenu.scrollTarget;
            }
        }
    }

    public CarouselMenu() {
        this.backButton = new MenuItem(Strings.backLabel, 0);
        // Compact screens get no close button.
        this.closeButton = Game.compact ? null : new MenuItem(Strings.closeLabel, Game.screenWidth - 71, Game.screenHeight - ActionScreen.titleHeight + 1);
        this.hoverItem = null;
        this.dragHistory = new int[3];
    }

    static {
        CarouselMenu.buttonImage = Game.loadImage("/hd/btnlBig0.png");
        CarouselMenu.selectedImage = Game.loadImage("/hd/btnlBig1.png");
    }
}
