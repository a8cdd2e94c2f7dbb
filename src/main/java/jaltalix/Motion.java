package jaltalix;

import java.util.ArrayList;

/**
 * A VMD motion: its key frames as read, and the counts TickScheduler loops by.
 */
public class Motion {
	/** Stands for no motion; MotionInterpolator refuses it. */
	public static final Motion EMPTY = new Motion();
	public String name = "";
	public int kind;
	public int flags;
	/** The last key frame's number plus one. */
	public long frameCount;
	public long lastFrame;
	public long loopStartFrame;
	/** Frames the motion was delayed by in shiftMotion. */
	public int shift;
	public Keyframe[] boneFrames = new Keyframe[0];
	public MorphKeyFrame[] morphFrames = new MorphKeyFrame[0];
	public ArrayList<CameraKeyFrame> cameraFrames = new ArrayList<CameraKeyFrame>();
	public ArrayList<CameraKeyFrame> interpolatedCameraFrames;
	/** Names of the bones an upper-body motion moves, cached by shiftMotion. */
	public ArrayList<String> upperBodyBones;
	public boolean upperBodyMorphs;
	/** Set when an upper motion drives the face: its frame counter then picks the morph frame. */
	public boolean controlsFace;
}
