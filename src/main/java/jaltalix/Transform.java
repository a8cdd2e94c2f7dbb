package jaltalix;

import java.util.ArrayList;

/**
 * A 4x4 affine matrix m[row][column] acting on column vectors. translate and rotate multiply on
 * the right, so the last one added acts on a point first.
 */
public class Transform {
	private float[][] m = new float[4][4];

	public Transform() {
		setIdentity();
	}

	public Transform(Transform t) {
		for (int i = 0; i < 4; i++)
			m[i] = t.m[i].clone();
	}

	public void setIdentity() {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m[i][j] = i == j ? 1 : 0;
	}

	public void reset() {
		setIdentity();
	}

	public void translate(Vector3 v) {
		for (int i = 0; i < 3; i++)
			m[i][3] += m[i][0] * v.x + m[i][1] * v.y + m[i][2] * v.z;
	}

	public void rotate(Quaternion2 q) {
		float[][] r = q.toTransform(new RotationMatrix()).m;
		for (int i = 0; i < 3; i++) {
			float[] row = m[i].clone();
			for (int j = 0; j < 3; j++)
				m[i][j] = row[0] * r[0][j] + row[1] * r[1][j] + row[2] * r[2][j];
		}
	}

	/**
	 * this = translation * rotation * scale.
	 */
	public void compose(Vector3 translation, Vector3 scale, RotationMatrix rotation) {
		setIdentity();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++)
				m[i][j] = rotation.m[i][j] * scale.get(j);
			m[i][3] = translation.get(i);
		}
	}

	public void set(Vector3 translation, Vector3 scale, Euler rotation) {
		compose(translation, scale, new Quaternion2().setEuler(rotation.x, rotation.y, rotation.z).toTransform(new RotationMatrix()));
	}

	public Vector3 transformPoint(Vector3 p) {
		return new Vector3(m[0][0] * p.x + m[0][1] * p.y + m[0][2] * p.z + m[0][3],
				m[1][0] * p.x + m[1][1] * p.y + m[1][2] * p.z + m[1][3],
				m[2][0] * p.x + m[2][1] * p.y + m[2][2] * p.z + m[2][3]);
	}

	public Vector3 getTranslation() {
		return new Vector3(m[0][3], m[1][3], m[2][3]);
	}

	/**
	 * The images of the X, Y and Z axes (the first three columns), as new vectors.
	 */
	public ArrayList<Vector3> getAxes() {
		ArrayList<Vector3> axes = new ArrayList<Vector3>();
		for (int j = 0; j < 3; j++)
			axes.add(new Vector3(m[0][j], m[1][j], m[2][j]));
		return axes;
	}

	/**
	 * Writes the 16 values row by row when rowMajor is set, otherwise column by column as
	 * glMultMatrix reads them.
	 */
	public void writeTo(float[] out, boolean rowMajor) {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				out[rowMajor ? i * 4 + j : j * 4 + i] = m[i][j];
	}
}
