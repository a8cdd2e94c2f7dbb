package jaltalix;

/**
 * Three floats. plus, minus, difference, scale, cross, copy and apply return new vectors; add,
 * mul, multiplyBy, negate, normalize, set and setFrom change this one.
 */
public class Vector3 {
	public static final Vector3 ONE = new Vector3(1, 1, 1);
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(Vector3 v) {
		this(v.x, v.y, v.z);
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

	public void setY(float y) {
		this.y = y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	/**
	 * Component by index: 0 is x, 1 is y, 2 is z.
	 */
	public float get(int i) {
		return i == 0 ? x : i == 1 ? y : z;
	}

	public void set(int i, float f) {
		if (i == 0) x = f;
		else if (i == 1) y = f;
		else z = f;
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 setFrom(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 copy() {
		return new Vector3(this);
	}

	public Vector3 plus(Vector3 v) {
		return new Vector3(x + v.x, y + v.y, z + v.z);
	}

	public Vector3 minus(Vector3 v) {
		return new Vector3(x - v.x, y - v.y, z - v.z);
	}

	/**
	 * this - v, as a new vector.
	 */
	public Vector3 difference(Vector3 v) {
		return minus(v);
	}

	public Vector3 scale(float f) {
		return new Vector3(x * f, y * f, z * f);
	}

	/**
	 * This vector used as a per-axis scale on v: (x * v.x, y * v.y, z * v.z), as a new vector.
	 */
	public Vector3 apply(Vector3 v) {
		return new Vector3(x * v.x, y * v.y, z * v.z);
	}

	public Vector3 add(Vector3 v) {
		x += v.x;
		y += v.y;
		z += v.z;
		return this;
	}

	/**
	 * Per-axis product in place.
	 */
	public Vector3 mul(Vector3 v) {
		x *= v.x;
		y *= v.y;
		z *= v.z;
		return this;
	}

	public Vector3 multiplyBy(Vector3 v) {
		return mul(v);
	}

	/**
	 * Writes the per-axis product into out and returns out; out may be this or v.
	 */
	public Vector3 mulInto(Vector3 v, Vector3 out) {
		return out.set(x * v.x, y * v.y, z * v.z);
	}

	/**
	 * Writes this + v into out and returns out; out may be this or v.
	 */
	public Vector3 addInto(Vector3 v, Vector3 out) {
		return out.set(x + v.x, y + v.y, z + v.z);
	}

	public Vector3 negate() {
		return set(-x, -y, -z);
	}

	/**
	 * A zero vector stays zero.
	 */
	public Vector3 normalize() {
		float l = length();
		if (l > 0) set(x / l, y / l, z / l);
		return this;
	}

	private float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public float distance(Vector3 v) {
		return minus(v).length();
	}

	/**
	 * The cosine of the angle between this and v: both are normalized in place first, which is
	 * why callers pass copies.
	 */
	public float dot(Vector3 v) {
		normalize();
		v.normalize();
		return x * v.x + y * v.y + z * v.z;
	}

	/**
	 * The cosine of the angle between this and (x, y, z); neither is changed.
	 */
	public float dot(float x, float y, float z) {
		float l = length() * (float) Math.sqrt(x * x + y * y + z * z);
		return l == 0 ? 0 : (this.x * x + this.y * y + this.z * z) / l;
	}

	public Vector3 cross(Vector3 v) {
		return new Vector3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/**
	 * Writes x, y, z into the first three entries.
	 */
	public void toArray(float[] a) {
		a[0] = x;
		a[1] = y;
		a[2] = z;
	}
}
