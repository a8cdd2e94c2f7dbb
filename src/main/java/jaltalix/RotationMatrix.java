package jaltalix;

/**
 * A 3x3 rotation matrix: column c holds where the rotation takes axis c (0 = X, 1 = Y, 2 = Z).
 */
public class RotationMatrix {
	public float[][] m = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
}
