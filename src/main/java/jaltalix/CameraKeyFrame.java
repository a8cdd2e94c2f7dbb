/*
 * Holds one camera key: frame number, speed, position, offset, rotation, field of view, a
 * visibility flag and 24 bytes of curve data. The copy constructor gives the copy its own vectors,
 * quaternion and byte array. getBezierCurves splits the bytes into six 4-byte curves, which
 * MotionInterpolator.interpolateCameraFrames solves for position X, Y and Z, for R (offset and
 * rotation), for D (speed) and for V (field of view).
 */
package jaltalix;

public class CameraKeyFrame{
	public long frame = -1;
	public float speed = -1;
	public Vector3 position = new Vector3(), offset = new Vector3();
	public Quaternion2 rotation = new Quaternion2();
	/**
	 * Six 4-byte curves back to back: getBezierCurves reads bytes 0-3 as X, 4-7 as Y, 8-11 as Z,
	 * 12-15 as R, 16-19 as D and 20-23 as V.
	 */
	public byte[] interpolation = new byte[24];
	public float fov = -1;
	public boolean visible = false;

    public CameraKeyFrame(){
		
	}

    /**
     * position, offset and rotation are copied into new objects, and interpolation is copied byte
     * by byte into this object's own array.
     */
    public CameraKeyFrame(CameraKeyFrame ckf) {
        this.frame = ckf.frame;
        this.speed = ckf.speed;
        this.position = new Vector3(ckf.position);
        this.offset = new Vector3(ckf.offset);
        this.rotation = new Quaternion2(ckf.rotation);
        // Exactly 24 bytes are copied, so a shorter source array throws
        // ArrayIndexOutOfBoundsException and bytes past index 23 are dropped.
        for (int i = 0; i < this.interpolation.length; i++)
            this.interpolation[i] = ckf.interpolation[i];
        this.fov = ckf.fov;
        this.visible = ckf.visible;
    }
    
    //Bezier curves are stored every 4 bytes as X1, X2, Y1, Y2 respectively.
    public byte[][] getBezierCurves(){
		byte[] bazierX = new byte[4];
		byte[] bazierY = new byte[4];
		byte[] bazierZ = new byte[4];
		byte[] bazierR = new byte[4];
		byte[] bazierD = new byte[4];
		byte[] bazierV = new byte[4];
        bazierX[0] = interpolation[0];
        bazierX[1] = interpolation[1];
        bazierX[2] = interpolation[2];
        bazierX[3] = interpolation[3];
        bazierY[0] = interpolation[4];
        bazierY[1] = interpolation[5];
        bazierY[2] = interpolation[6];
        bazierY[3] = interpolation[7];
        bazierZ[0] = interpolation[8];
        bazierZ[1] = interpolation[9];
        bazierZ[2] = interpolation[10];
        bazierZ[3] = interpolation[11];
        bazierR[0] = interpolation[12];
        bazierR[1] = interpolation[13];
        bazierR[2] = interpolation[14];
        bazierR[3] = interpolation[15];
        bazierD[0] = interpolation[16];
        bazierD[1] = interpolation[17];
        bazierD[2] = interpolation[18];
        bazierD[3] = interpolation[19];
        bazierV[0] = interpolation[20];
        bazierV[1] = interpolation[21];
        bazierV[2] = interpolation[22];
        bazierV[3] = interpolation[23];
        // Each row is a freshly allocated array, so editing a returned curve leaves interpolation
        // unchanged.
        byte[][] result = new byte[6][4];
        result[0] = bazierX;
        result[1] = bazierY;
        result[2] = bazierZ;
        result[3] = bazierR;
        result[4] = bazierD;
        result[5] = bazierV;
		return result;
	}
}
