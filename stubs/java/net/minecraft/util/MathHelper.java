// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.util;

public class MathHelper
{
    /** The greatest int not above the value. */
    public static int func_76128_c(double value)
    {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /** The angle in degrees brought into [-180, 180). */
    public static float func_76142_g(float degrees)
    {
        degrees %= 360.0F;
        if (degrees >= 180.0F)
        {
            degrees -= 360.0F;
        }
        if (degrees < -180.0F)
        {
            degrees += 360.0F;
        }
        return degrees;
    }
}
