package unnamed;

/**
 * One rain or snow flake of a WeatherEffect; x and y are in tenths of a pixel.
 */
public class Particle
{
    /**
     * Tenths of a pixel: 250 is pixel 25.
     */
    public int x;
    public int y;
    public int variant;
    public int frameCount;
    public int drift;
    public int frame;

    public Particle(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
