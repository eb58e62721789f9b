package unnamed;

import java.util.Random;

/**
 * Integer maths: random numbers, degree trig scaled by 1024, angles and distances.
 */
public final class MathUtil
{
    private static final Random random = new Random();
    private static final int[] SIN = new int[360];
    private static final int[] COS = new int[360];

    static
    {
        for (int i = 0; i < 360; i++)
        {
            double r = Math.toRadians(i);
            // Rounds half up, so sin 30 degrees gives 512 and sin 90 degrees gives 1024.
            SIN[i] = (int) Math.floor(Math.sin(r) * 1024 + 0.5);
            COS[i] = (int) Math.floor(Math.cos(r) * 1024 + 0.5);
        }
    }

    /** 0 .. n - 1. */
    public static int random(int n)
    {
        // n must be positive, or nextInt throws.
        return random.nextInt(n);
    }

    /** a .. b inclusive. */
    public static int randomRange(int a, int b)
    {
        // b must not be below a. a equal to b returns a.
        return a + random.nextInt(b - a + 1);
    }

    public static int abs(int n)
    {
        // Integer.MIN_VALUE stays negative.
        return n < 0 ? -n : n;
    }

    /** Sine of a degree index 0..359, scaled by 1024. */
    public static int sin(int deg)
    {
        // deg must be 0..359, or the array index throws. Pass other angles through angleIndex
        // first.
        return SIN[deg];
    }

    public static int cos(int deg)
    {
        return COS[deg];
    }

    /** The angle in degrees 0..359 of the vector (dx, dy), y pointing up. */
    public static int atan2(int dx, int dy)
    {
        int ax = abs(dx);
        int ay = abs(dy);
        int a = 0;
        // Smallest whole degree up to 90 whose tangent reaches ay/ax, compared by
        // cross-multiplying to avoid division. (1, 1) gives 45, and (0, 0) gives 0.
        while (a < 90 && SIN[a] * ax < COS[a] * ay)
        {
            a++;
        }
        if (dx < 0)
        {
            // Mirrors into the right quadrant: (-1, -1) goes 45, then 135, then 225.
            a = 180 - a;
        }
        if (dy < 0)
        {
            a = 360 - a;
        }
        return angleIndex(a);
    }

    /** Any angle in degrees brought into 0..359. */
    public static int angleIndex(int angle)
    {
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    public static int distance(int x1, int y1, int x2, int y2)
    {
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Truncates: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
