package jaltalix;

/**
 * Rotation angles in radians about X, Y and Z, in the order Quaternion2.setEuler takes them.
 */
public class Euler {
	public float x;
	public float y;
	public float z;
}
