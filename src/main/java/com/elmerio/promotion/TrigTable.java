/*
 * Gives integer sine and cosine of whole-degree angles, scaled by 1000, from tables sampled every
 * 10 degrees, with linear interpolation between neighbouring entries.
 */
package com.elmerio.promotion;

public final class TrigTable
{

    // Linear interpolation between table entries spaced 10 degrees apart
    public static int sin(int angle)
    {
        // Integer division truncates; for angle 25, x is 2 and fraction is 5, giving 342 + (500 -
        // 342) * 5 / 10 = 421. The angle must be 0 to 379 so that x + 1 stays within the 39-entry
        // table.
        int x = angle / 10;
        int fraction = angle % 10;
        return sinTable[x] + (sinTable[x + 1] - sinTable[x]) * fraction / 10;
    }

    public static int cos(int angle)
    {
        int x = angle / 10;
        int fraction = angle % 10;
        return cosTable[x] + (cosTable[x + 1] - cosTable[x]) * fraction / 10;
    }

    // Values scaled by 1000
    private static int sinTable[] = {
        0, 173, 342, 500, 642, 766, 866, 939, 984, 1000, 984, 
        939, 866, 766, 642, 500, 342, 173, 0, -174, -343, 
        -500, -643, -767, -867, -940, -985, -1000, -985, -940, -867, 
        -767, -643, -500, -343, -174, -1, 173, 342
    };
    /**
     * Index i holds cos(10i degrees) times 1000; entries beyond 360 degrees repeat the start, so
     * angles up to 379 still have an upper neighbour.
     */
    private static int cosTable[] = {
        1000, 984, 939, 866, 766, 642, 500, 342, 173, 0, -174, 
        -343, -500, -643, -767, -867, -940, -985, -1000, -985, -940, 
        -867, -767, -643, -500, -343, -174, -1, 173, 342, 500, 
        642, 766, 866, 939, 984, 1000, 984, 939
    };
}
