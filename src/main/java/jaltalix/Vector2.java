package jaltalix;

/**
 * Two floats, used for texture coordinates.
 */
public class Vector2 {
	public float x;
	public float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Adds v to this vector in place and returns it, so calls chain.
	 */
	public Vector2 add(Vector2 v) {
		x += v.x;
		y += v.y;
		return this;
	}

	/**
	 * Scales this vector in place and returns it.
	 */
	public Vector2 scale(float f) {
		x *= f;
		y *= f;
		return this;
	}
}
