package jaltalix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;

/**
 * A loaded PMX model: its parts, bones, morphs, rigid bodies and the named bones the animation
 * and the renderer read (null when the model lacks them), with the idle look state.
 */
public class ModelData {
	public String title = "";
	public String description = "";
	public ArrayList<MeshData> parts = new ArrayList<MeshData>();
	/** The first part's working vertices as a list. */
	public List<PmxVertex> vertices = new ArrayList<PmxVertex>();
	public ArrayList<Bone> bones = new ArrayList<Bone>();
	public ArrayList<Morph> morphs = new ArrayList<Morph>();
	public ArrayList<DisplayFrame> displayFrames = new ArrayList<DisplayFrame>();
	public ArrayList<RigidBody> rigidBodies = new ArrayList<RigidBody>();
	public ArrayList<Sphere> spheres = new ArrayList<Sphere>();
	public ArrayList<String> toonFileNames = new ArrayList<String>();
	public ArrayList<Item> items = new ArrayList<Item>();
	/** Interpolated camera frames of the motion playing, when it has any. */
	public ArrayList<CameraKeyFrame> camera;
	public EntityLivingBase entity;

	public Bone neck, head, body, leftEye, rightEye, leftArm, rightArm;
	public Bone leftHandBone, rightHandBone, helmetBone, chestBone, legBone, bootBone;
	public Bone footIkLeft, footIkRight, toeIkLeft, toeIkRight;

	public float currentYaw, currentPitch, targetYaw, targetPitch;
	public Quaternion2 neckRotation = new Quaternion2();
	public Quaternion2 armRotation = new Quaternion2();
	public Quaternion2 bodyRotation = new Quaternion2();
	public Quaternion2 leftLookRotation = new Quaternion2();
	public Quaternion2 rightLookRotation = new Quaternion2();

	/**
	 * Returns the first bone of one of the names, or null.
	 */
	public Bone findBone(String... names) {
		for (String n : names)
			for (Bone b : bones)
				if (b.name.equals(n)) return b;
		return null;
	}

	/**
	 * Puts every bone back to its rest pose, both layers.
	 */
	public void resetPose() {
		for (Bone b : bones) {
			b.position.set(0, 0, 0);
			b.rotation.setIdentity();
			b.upperPosition.set(0, 0, 0);
			b.upperRotation.setIdentity();
			b.upperActive = false;
		}
		ArrayList done = new ArrayList();
		for (Bone b : bones) b.update(this, done);
	}
}
