/*
 * A plain mutable holder for four float components, w, x, y and z, which the no-argument
 * constructor sets to zero.
 */
package jaltalix;

public class Quaternion {
	public float w;
	public float x;
	public float y;
	public float z;

	public Quaternion() {
		w = 0;
		x = 0;
		y = 0;
		z = 0;
	}

	public Quaternion(float w, float x, float y, float z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
