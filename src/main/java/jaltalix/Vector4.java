/*
 * Holds four floats that only the constructor sets; with private fields and no setters, a value
 * never changes after construction.
 */
package jaltalix;

/**
 * Four floats, used for RGBA colors.
 */
public class Vector4 {
	private float x;
	private float y;
	private float z;
	private float w;

	public Vector4(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public float getW() {
		return w;
	}
}
