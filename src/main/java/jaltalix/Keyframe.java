/*
 * Stores one keyframe of a named bone: its frame number, its raw position and rotation values, a
 * normalized rotation quaternion built from them, and a 64-byte interpolation block. splitCurves
 * slices that block into four 4-byte curves, one each for the x, y, z and rotation channels.
 */
package jaltalix;

public class Keyframe {
	public String name;
	public Long frame;
	public float x;
	public float y;
	public float z;
	public float qx;
	public float qy;
	public float qz;
	public float qw;
	public byte[] interpolation = new byte[4*16];
	public Quaternion2 rotationQuat;
	public Vector3 position;
	/**
	 * Each channel owns a 16-byte section (x at 0, y at 16, z at 32, rotation at 48), and its four
	 * bytes are read at steps of 4, so x uses bytes 0, 4, 8 and 12.
	 */
	private int xPoint0Offset = 0;
	private int yPoint0Offset = 16;
	private int zPoint0Offset = 32;
	private int rPoint0Offset = 48;
	private int xPoint1Offset = 0+4;
	private int yPoint1Offset = 16+4;
	private int zPoint1Offset = 32+4;
	private int rPoint1Offset = 48+4;
	private int xPoint2Offset = 0+8;
	private int yPoint2Offset = 16+8;
	private int zPoint2Offset = 32+8;
	private int rPoint2Offset = 48+8;
	private int xPoint3Offset = 0+12;
	private int yPoint3Offset = 16+12;
	private int zPoint3Offset = 32+12;
	private int rPoint3Offset = 48+12;

	public Keyframe(String name,long frame,float x,float y,float z,float qx,float qy,float qz,float qw,byte[] interpolation) {
		this.name = new String(name);
		this.frame = new Long(frame);
		this.x = x;
		this.y = y;
		this.z = z;
		this.qx = qx;
		this.qy = qy;
		this.qz = qz;
		this.qw = qw;
		int inind = 0;
		// A null source leaves all 64 bytes zero, a shorter source leaves the remaining bytes
		// zero, and a source longer than 64 bytes throws ArrayIndexOutOfBoundsException.
		if(interpolation != null) for(byte i : interpolation) this.interpolation[inind++] = i;

		// Only the quaternion is normalized; qx to qw keep the values as passed in.
		this.rotationQuat = new Quaternion2(qx,qy,qz,qw);
		rotationQuat.normalize();
		this.position = new Vector3(x,y,z);
	}
	public Keyframe(Keyframe value) {
		this.name = new String(value.name);
		this.frame = new Long(value.frame);
		this.x = value.x;
		this.y = value.y;
		this.z = value.z;
		this.qx = value.qx;
		this.qy = value.qy;
		this.qz = value.qz;
		this.qw = value.qw;
		int inind = 0;
		for(byte i : value.interpolation) this.interpolation[inind++] = i;

		// The quaternion is rebuilt from the raw fields, so changes made only to
		// value.rotationQuat are not carried over.
		this.rotationQuat = new Quaternion2(qx,qy,qz,qw);
		rotationQuat.normalize();
		this.position = new Vector3(x,y,z);
	}
	public byte[][] splitCurves() {
		// two bezier control points (x1, y1, x2, y2) per channel: x, y, z, rotation
		byte[] bazierX = new byte[4];
		byte[] bazierY = new byte[4];
		byte[] bazierZ = new byte[4];
		byte[] bazierR = new byte[4];
		bazierX[0] = interpolation[xPoint0Offset];
		bazierX[1] = interpolation[xPoint1Offset];
		bazierX[2] = interpolation[xPoint2Offset];
		bazierX[3] = interpolation[xPoint3Offset];
		bazierY[0] = interpolation[yPoint0Offset];
		bazierY[1] = interpolation[yPoint1Offset];
		bazierY[2] = interpolation[yPoint2Offset];
		bazierY[3] = interpolation[yPoint3Offset];
		bazierZ[0] = interpolation[zPoint0Offset];
		bazierZ[1] = interpolation[zPoint1Offset];
		bazierZ[2] = interpolation[zPoint2Offset];
		bazierZ[3] = interpolation[zPoint3Offset];
		bazierR[0] = interpolation[rPoint0Offset];
		bazierR[1] = interpolation[rPoint1Offset];
		bazierR[2] = interpolation[rPoint2Offset];
		bazierR[3] = interpolation[rPoint3Offset];
		// The rows are new arrays, so editing them does not change interpolation.
		byte[][] value = new byte[4][4];
		value[0] = bazierX;
		value[1] = bazierY;
		value[2] = bazierZ;
		value[3] = bazierR;
		return value;
	}

}
