package jaltalix.jni;

import jaltalix.Bone;
import jaltalix.ModelData;
import jaltalix.Quaternion2;
import jaltalix.RigidBody;
import jaltalix.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The physics space over the native library CS_Bullet (one world per process). Rigid bodies of
 * the models added become bodies; physicsMode 0 bodies follow their bone (kinematic), 1 and 2 are
 * simulated and their bone follows them (2 takes only the rotation). Model units: 10 a metre.
 * Every method does nothing when the library is not available.
 */
public class CS_Bullet {
	/** True when the native library loaded. */
	public static boolean available;

	static {
		try {
			System.loadLibrary("CS_Bullet");
			available = true;
		} catch (UnsatisfiedLinkError e) {
			available = false;
		} catch (SecurityException e) {
			available = false;
		}
	}

	private static native void createWorld(float gx, float gy, float gz);

	private static native void clearWorld();

	/** Shape 0 sphere, 1 box, 2 capsule; mass 0 is kinematic. Returns the id, -1 on failure. */
	private static native int addBody(int shape, float sx, float sy, float sz, float mass, float damping, float px,
			float py, float pz, float qx, float qy, float qz, float qw);

	/** pose7: position x, y, z, then rotation x, y, z, w. */
	private static native void setBodyPose(int id, float[] pose7);

	private static native void stepWorld(float seconds);

	private static native void getBodyPose(int id, float[] pose7);

	/** One body and what it is tied to: the bone and the body's rest pose relative to the bone's. */
	private static class Entry {
		ModelData model;
		RigidBody rigid;
		Bone bone;
		int id, depth;
		Vector3 offsetPosition;
		Quaternion2 offsetRotation;
	}

	/** In bone hierarchy order, parents first, so a bone moved by physics carries its children. */
	private final ArrayList<Entry> entries = new ArrayList<Entry>();
	private final float[] pose = new float[7];

	/** Creates (or recreates) the native world, empty, with gravity 9.8 m/s² downwards. */
	public synchronized void init() {
		entries.clear();
		if (available) createWorld(0, -98, 0);
	}

	/** Removes all bodies and models. */
	public synchronized void clear() {
		entries.clear();
		if (available) clearWorld();
	}

	/**
	 * Adds each rigid body of the model, placed where its bone stands now. A model already in the
	 * space is not added twice. physicsState is not used by this space.
	 */
	public synchronized void addModel(ModelData model, int physicsState) {
		if (!available || model == null) return;
		for (Entry e : entries)
			if (e.model == model) return;
		for (RigidBody rb : model.rigidBodies) {
			Entry e = new Entry();
			e.model = model;
			e.rigid = rb;
			e.bone = rb.boneIndex >= 0 && rb.boneIndex < model.bones.size() ? model.bones.get(rb.boneIndex) : null;
			Vector3 p = rb.translation;
			Quaternion2 q = rb.rotation;
			if (e.bone != null) {
				e.offsetPosition = rb.translation.minus(e.bone.origin);
				e.offsetRotation = rb.rotation.copy();
				p = new Vector3();
				q = new Quaternion2();
				bodyPose(e, p, q);
				for (Bone b = e.bone; b != null && e.depth <= model.bones.size(); b = b.getParent(model.bones))
					e.depth++;
			}
			boolean simulated = rb.physicsMode != 0;
			e.id = addBody(rb.groupIndex, rb.mass, rb.linearDamping, rb.collisionMask, simulated ? 1 : 0,
					simulated ? rb.angularDamping : 0, p.x, p.y, p.z, q.getX(), q.getY(), q.getZ(), q.getW());
			if (e.id >= 0) entries.add(e);
		}
		Collections.sort(entries, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				return a.depth - b.depth;
			}
		});
	}

	/**
	 * Moves the kinematic bodies to their bones, steps the world by seconds and makes the bones of
	 * the simulated bodies follow them.
	 */
	public synchronized void step(float seconds) {
		if (!available) return;
		Vector3 p = new Vector3();
		Quaternion2 q = new Quaternion2();
		for (Entry e : entries) {
			if (e.rigid.physicsMode != 0 || e.bone == null) continue;
			bodyPose(e, p, q);
			p.toArray(pose);
			pose[3] = q.getX();
			pose[4] = q.getY();
			pose[5] = q.getZ();
			pose[6] = q.getW();
			setBodyPose(e.id, pose);
		}
		stepWorld(seconds);
		ArrayList<Integer> visited = new ArrayList<Integer>();
		for (Entry e : entries) {
			if (e.rigid.physicsMode == 0 || e.bone == null) continue;
			getBodyPose(e.id, pose);
			follow(e, new Vector3(pose[0], pose[1], pose[2]), new Quaternion2(pose[3], pose[4], pose[5], pose[6]), visited);
		}
	}

	/** The body's world pose from its bone's: bone world pose composed with the rest offset. */
	private static void bodyPose(Entry e, Vector3 p, Quaternion2 q) {
		e.bone.worldRotation.transformInto(e.offsetPosition, p).add(e.bone.worldPosition);
		e.bone.worldRotation.mulInto(e.offsetRotation, q);
	}

	/**
	 * Sets the bone so its world pose is the body's composed with the inverse rest offset: its
	 * key-frame layer (the upper one when active) and local pose, then its world pose (its parents
	 * first, through Bone.updateRecursive); the bones below it follow in the next animation pass.
	 */
	private static void follow(Entry e, Vector3 bodyPosition, Quaternion2 bodyRotation, ArrayList<Integer> visited) {
		Bone bone = e.bone;
		Bone parent = bone.getParent(e.model.bones);
		Quaternion2 world = bodyRotation.normalize().mul(e.offsetRotation.inverse());
		Quaternion2 local = parent == null ? world.copy() : parent.worldRotation.inverse().mul(world);
		Quaternion2 layer = bone.lookRotation == null ? local.copy() : local.copy().mul(bone.lookRotation.inverse());
		(bone.useUpper ? bone.upperRotation : bone.rotation).set(layer);
		(bone.useUpper ? bone.upperLocalRotation : bone.localRotation).set(local);
		if (e.rigid.physicsMode != 2) {
			// parent.worldRotation * localPosition + parent.worldPosition = world position
			Vector3 worldPosition = bodyPosition.minus(world.transform(e.offsetPosition));
			Vector3 localPosition = parent == null ? worldPosition
					: parent.worldRotation.inverse().transform(worldPosition.minus(parent.worldPosition));
			Vector3 rest = parent == null ? bone.origin : bone.origin.minus(parent.origin);
			(bone.useUpper ? bone.upperPosition : bone.position).set(localPosition.minus(rest));
			(bone.useUpper ? bone.upperLocalPosition : bone.localPosition).set(localPosition);
		}
		bone.updateRecursive(e.model, visited);
	}
}
