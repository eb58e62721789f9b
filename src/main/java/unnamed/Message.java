package unnamed;

public class Message
{
    public String text;
    Fonts font;
    public int duration;

    public Message(String messageText)
    {
        this.font = Fonts.labelFont;
        this.text = messageText;
        // The default is labelFont, held for 20 MessageBar updates.
        this.duration = 20;
    }

    public Message(String messageText, Fonts textFont, int displayDuration)
    {
        this.font = textFont;
        this.text = messageText;
        this.duration = displayDuration;
    }

    public Message()
    {
    }
}
