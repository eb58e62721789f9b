package stub;

/** One character of the stand-in server. Every field is guarded by the server's lock. */
final class GameCharacter
{
    final int id;
    final String name;
    final int classIndex;
    int level = 1;
    /** "Nam" or "Nữ", shown in the character list. */
    String description;
    int first;
    int second;
    int third;
    int fourth;
    int defaultPart;

    // Where and how the character is in the world.
    int hp = 100;
    int maxHp = 100;
    long diedAt;
    /** The inventory, made on the first entry to the world; kept in memory only. */
    World.Slot[] bag;
    /** The board of action 33 and the selected action; kept in memory only. */
    int[] board;
    int action = -1;
    /** The skill cast last; its area hits answer with it. */
    int skill = 1;
    int mapId = 1;
    int zone = 0;
    int x = 100;
    int y = 100;

    GameCharacter(int id, String name, int classIndex, int partId)
    {
        this.id = id;
        this.name = name;
        this.classIndex = classIndex;
        this.description = classIndex == 0 ? "Nam" : "Nữ";
        this.first = partId;
        this.second = classIndex == 0 ? 9 : 0;
        this.third = classIndex == 0 ? 10 : 1;
        this.fourth = 0;
        this.defaultPart = classIndex;
    }
}
