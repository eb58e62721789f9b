package unnamed;

import javax.microedition.lcdui.Graphics;

import chip.main.Game;

public final class MessageScreen extends ActionScreen
{
    private String[] lines;
    /** The scroll bar. */
    public ScrollBar scrollBar;
    /** The horizontal margin in pixels. */
    private int horizontalMargin = 40;

    public MessageScreen()
    {
        // Screens 176 pixels wide or narrower use a 10-pixel margin instead of 40.
        if (Game.screenWidth <= 176)
        {
            this.horizontalMargin = 10;
        }

        this.scrollBar = new ScrollBar();
        this.scrollBar.x = this.horizontalMargin + 10;
        this.scrollBar.y = Game.screenHeight - ActionScreen.lineHeight - 43;
        // The bar is inset by margin + 10 on each side. For example, width 240 with margin 40
        // gives x 50 and width 140.
        this.scrollBar.width = Game.screenWidth - 2 * (this.horizontalMargin + 10);
        this.scrollBar.height = ActionScreen.lineHeight + 2;
        this.scrollBar.visible = true;
        // Taken once at construction, so thirdButton is whatever the bar had selected then.
        this.thirdButton = this.scrollBar.actionButton;
    }

    /**
     * Shows the message with its buttons and the scroll bar.
     *
     * @param message         the message to display
     * @param middleButton    the button in the middle slot
     * @param scrollPosition  the initial scroll position
     */
    public final void showMessage(String message, MenuItem middleButton, int scrollPosition)
    {
        try
        {
            this.scrollBar.reset("");
            this.scrollBar.scrollTo(scrollPosition);
            // The wrap width equals the frame width used in paint, the screen width minus both
            // margins.
            this.lines = Fonts.wrapper.wrapText(message, Game.screenWidth - (this.horizontalMargin << 1));
            this.firstButton = new MenuItem(Strings.okLabel, Game.handler, 8882, null);
            this.secondButton = middleButton;

            if (this.firstButton != null)
            {
                // Buttons sit 26 pixels above the bottom at center - 160, center - 35 and center +
                // 88. On a 320-wide screen that gives x 0, 125 and 248.
                this.firstButton.x = Game.screenWidth / 2 - 160;
                this.firstButton.y = Game.screenHeight - 26;
            }

            if (this.secondButton != null)
            {
                this.secondButton.x = Game.screenWidth / 2 - 35;
                this.secondButton.y = Game.screenHeight - 26;
            }

            if (this.thirdButton != null)
            {
                this.thirdButton.x = Game.screenWidth / 2 + 88;
                this.thirdButton.y = Game.screenHeight - 26;
            }

            // Becomes the current screen only if every step above succeeds. An exception leaves
            // the previous screen showing.
            Game.currentScreen = this;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics graphics)
    {
        Frame.drawFrame(graphics, this.horizontalMargin, Game.screenHeight - 77 - ActionScreen.frameOffset, Game.screenWidth - (this.horizontalMargin << 1), 69, this.lines);
        this.scrollBar.paint(graphics);
        // Frame and bar are painted first so the base class's buttons draw on top.
        super.paint(graphics);
    }

    public final void handleKey(int keyCode)
    {
        // The scroll bar sees each key before the base class does.
        this.scrollBar.keyPressed(keyCode);
        super.handleKey(keyCode);
    }

    /**
     * Updates the state of the component and its dependencies.
     */
    public final void update()
    {
        this.scrollBar.update();
        super.update();
    }
}
