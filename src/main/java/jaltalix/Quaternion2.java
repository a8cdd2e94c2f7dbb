package jaltalix;

/**
 * Rotation quaternion (x, y, z, w); the no-argument form is the identity. multiply, mul,
 * normalize, conjugate, slerp and the set methods change this quaternion and return it; inverse,
 * copy, transform and rotate return new objects. Euler angles are applied Z first, then X, then Y.
 */
public class Quaternion2 {
	private float x;
	private float y;
	private float z;
	private float w = 1;

	public Quaternion2() {
	}

	public Quaternion2(float x, float y, float z, float w) {
		set(x, y, z, w);
	}

	public Quaternion2(Quaternion2 q) {
		set(q);
	}

	/**
	 * Values in the order x, y, z, w.
	 */
	public Quaternion2(float[] v) {
		set(v[0], v[1], v[2], v[3]);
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

	public Quaternion2 set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}

	public Quaternion2 set(Quaternion2 q) {
		return set(q.x, q.y, q.z, q.w);
	}

	public Quaternion2 setIdentity() {
		return set(0, 0, 0, 1);
	}

	public Quaternion2 copy() {
		return new Quaternion2(this);
	}

	/**
	 * this = this * q, in place.
	 */
	public Quaternion2 multiply(Quaternion2 q) {
		return mulInto(q, this);
	}

	public Quaternion2 mul(Quaternion2 q) {
		return mulInto(q, this);
	}

	/**
	 * Writes this * q into out and returns out; out may be this or q.
	 */
	public Quaternion2 mulInto(Quaternion2 q, Quaternion2 out) {
		return out.set(w * q.x + x * q.w + y * q.z - z * q.y, w * q.y - x * q.z + y * q.w + z * q.x,
				w * q.z + x * q.y - y * q.x + z * q.w, w * q.w - x * q.x - y * q.y - z * q.z);
	}

	/**
	 * A zero quaternion stays zero.
	 */
	public Quaternion2 normalize() {
		float l = (float) Math.sqrt(x * x + y * y + z * z + w * w);
		return l > 0 ? set(x / l, y / l, z / l, w / l) : this;
	}

	public Quaternion2 conjugate() {
		return set(-x, -y, -z, w);
	}

	public Quaternion2 inverse() {
		float n = x * x + y * y + z * z + w * w;
		return n > 0 ? new Quaternion2(-x / n, -y / n, -z / n, w / n) : new Quaternion2(this);
	}

	/**
	 * Writes v turned by this rotation into out and returns out; out may be v.
	 */
	public Vector3 transformInto(Vector3 v, Vector3 out) {
		// t = 2 (q x v); v' = v + w t + q x t
		float tx = 2 * (y * v.z - z * v.y);
		float ty = 2 * (z * v.x - x * v.z);
		float tz = 2 * (x * v.y - y * v.x);
		return out.set(v.x + w * tx + y * tz - z * ty, v.y + w * ty + z * tx - x * tz, v.z + w * tz + x * ty - y * tx);
	}

	public Vector3 transform(Vector3 v) {
		return transformInto(v, new Vector3());
	}

	public Vector3 rotate(Vector3 v) {
		return transformInto(v, new Vector3());
	}

	/**
	 * The axis need not be unit length; a zero axis gives the identity.
	 */
	public Quaternion2 setFromAxisAngle(float angle, Vector3 axis) {
		Vector3 a = axis.copy().normalize();
		if (a.x == 0 && a.y == 0 && a.z == 0) return setIdentity();
		float s = (float) Math.sin(angle / 2);
		return set(a.x * s, a.y * s, a.z * s, (float) Math.cos(angle / 2));
	}

	/**
	 * Radians about X, Y and Z: the result is rotY * rotX * rotZ.
	 */
	public Quaternion2 setEuler(float ax, float ay, float az) {
		float sx = (float) Math.sin(ax / 2), cx = (float) Math.cos(ax / 2);
		float sy = (float) Math.sin(ay / 2), cy = (float) Math.cos(ay / 2);
		float sz = (float) Math.sin(az / 2), cz = (float) Math.cos(az / 2);
		set(0, sy, 0, cy);
		mul(new Quaternion2(sx, 0, 0, cx));
		return mul(new Quaternion2(0, 0, sz, cz));
	}

	/**
	 * Pitch is about -X (the way IK bends a knee), yaw about Y and roll about Z.
	 */
	public Quaternion2 setEulerAngles(float pitch, float yaw, float roll) {
		return setEuler(-pitch, yaw, roll);
	}

	/**
	 * The inverse of setEuler.
	 */
	public Euler toEuler(Euler e) {
		float[][] m = toTransform(new RotationMatrix()).m;
		e.x = (float) Math.asin(Math.max(-1, Math.min(1, -m[1][2])));
		if (Math.abs(m[1][2]) < 0.9999999f) {
			e.y = (float) Math.atan2(m[0][2], m[2][2]);
			e.z = (float) Math.atan2(m[1][0], m[1][1]);
		} else {
			e.y = (float) Math.atan2(-m[2][0], m[0][0]);
			e.z = 0;
		}
		return e;
	}

	/**
	 * Fills yaw (about Y), roll (about Z) and pitch (about -X, as setEulerAngles), in that order.
	 */
	public void getEulerAngles(float[] angles) {
		Euler e = toEuler(new Euler());
		angles[0] = e.y;
		angles[1] = e.z;
		angles[2] = -e.x;
	}

	public RotationMatrix toTransform(RotationMatrix r) {
		float[][] m = r.m;
		m[0][0] = 1 - 2 * (y * y + z * z);
		m[0][1] = 2 * (x * y - z * w);
		m[0][2] = 2 * (x * z + y * w);
		m[1][0] = 2 * (x * y + z * w);
		m[1][1] = 1 - 2 * (x * x + z * z);
		m[1][2] = 2 * (y * z - x * w);
		m[2][0] = 2 * (x * z - y * w);
		m[2][1] = 2 * (y * z + x * w);
		m[2][2] = 1 - 2 * (x * x + y * y);
		return r;
	}

	/**
	 * Spherical interpolation from this towards q by t, along the shorter arc.
	 */
	public Quaternion2 slerp(Quaternion2 q, float t) {
		float qx = q.x, qy = q.y, qz = q.z, qw = q.w;
		float cos = x * qx + y * qy + z * qz + w * qw;
		if (cos < 0) {
			cos = -cos;
			qx = -qx;
			qy = -qy;
			qz = -qz;
			qw = -qw;
		}
		float a = 1 - t, b = t;
		if (cos < 0.9999f) {
			float angle = (float) Math.acos(cos);
			float sin = (float) Math.sin(angle);
			a = (float) Math.sin(a * angle) / sin;
			b = (float) Math.sin(b * angle) / sin;
		}
		return set(a * x + b * qx, a * y + b * qy, a * z + b * qz, a * w + b * qw);
	}
}
