package unnamed;

/**
 * The plain object list used throughout the client.
 */
public class MenuList extends java.util.Vector
{
}
