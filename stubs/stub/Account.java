package stub;

/** One account of the stand-in server. Every field is guarded by the server's lock. */
final class Account
{
    static final int SLOTS = 3;

    final String name;
    final String password;
    final GameCharacter[] characters = new GameCharacter[SLOTS];
    /** The session logged in to this account, or null. */
    Session session;

    Account(String name, String password)
    {
        this.name = name;
        this.password = password;
    }

    GameCharacter find(String characterName)
    {
        for (GameCharacter c : characters)
        {
            if (c != null && c.name.equals(characterName))
            {
                return c;
            }
        }
        return null;
    }

    /** The first empty slot, or -1. */
    int freeSlot()
    {
        for (int i = 0; i < SLOTS; i++)
        {
            if (characters[i] == null)
            {
                return i;
            }
        }
        return -1;
    }
}
