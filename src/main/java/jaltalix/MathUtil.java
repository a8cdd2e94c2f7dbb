package jaltalix;

public class MathUtil {
	/**
	 * The argument is clamped to [-1, 1] first, so a dot product of unit vectors that rounding
	 * pushed slightly past 1 gives 0 instead of NaN.
	 */
	public static float acos(float f) {
		if (f > 1) f = 1;
		if (f < -1) f = -1;
		return (float) Math.acos(f);
	}
}
