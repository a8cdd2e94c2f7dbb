package jaltalix;

import java.util.ArrayList;

/**
 * Runtime bone made from a PMX bone record. The lower layer (position, rotation) and the upper
 * layer (upperPosition, upperRotation) come from key frames; update turns the active layer into a
 * local pose (localPosition/localRotation, or upperLocalPosition/upperLocalRotation when useUpper is
 * set for the upper layer) and then into the world pose. IK changes the local rotations and
 * refreshes the world pose through updateRecursive, which resolves the parents first.
 */
public class Bone {
	public String name;
	public int index;
	public int parent;
	/** Rest position in model space. */
	public Vector3 origin;
	public int type;
	public int mode = 0;
	public int physicsMode = 0;
	/** Set for IK links whose turn is limited to one axis, such as knees. */
	public boolean axisLimited = false;
	/** Armor bones: 0 collapses their vertices, 1 shows them. */
	public float visibility = 1;
	public IkSolver ik;
	public ArrayList<Integer> children = new ArrayList<Integer>();

	public Vector3 scale = new Vector3(1, 1, 1);
	public Vector3 position = new Vector3();
	public Vector3 rawPosition = new Vector3();
	public Vector3 basePosition = new Vector3();
	public Quaternion2 rotation = new Quaternion2();
	public Quaternion2 baseRotation = new Quaternion2();
	public boolean upperActive = false;
	public Vector3 upperPosition = new Vector3();
	public Vector3 upperRawPosition = new Vector3();
	public Vector3 upperBasePosition = new Vector3();
	public Quaternion2 upperRotation = new Quaternion2();
	public Quaternion2 upperBaseRotation = new Quaternion2();
	/** Eye look, applied on top of the active layer when set. */
	public Quaternion2 lookRotation;

	/** The animated local pose of each layer before IK: rotation and key position. */
	public Quaternion2 pendingRotation = new Quaternion2();
	public Vector3 pendingPosition = new Vector3();
	public Quaternion2 upperPendingRotation = new Quaternion2();
	public Vector3 upperPendingPosition = new Vector3();
	public boolean useUpper = false;
	public Vector3 localPosition = new Vector3();
	public Quaternion2 localRotation = new Quaternion2();
	public Vector3 upperLocalPosition = new Vector3();
	public Quaternion2 upperLocalRotation = new Quaternion2();
	public Quaternion2 blendRotation = new Quaternion2();
	public Quaternion2 localRotationCache = new Quaternion2();
	public Quaternion2 worldRotationCache = new Quaternion2();
	public Quaternion2 offsetRotation = new Quaternion2();
	public Vector3 worldPosition = new Vector3();
	public Quaternion2 worldRotation = new Quaternion2();

	/** Per-frame key frames of the lower and the upper motion, indexed by frame. */
	public ArrayList<Keyframe> lowerKeyframes;
	public ArrayList<Keyframe> upperKeyframes;
	/** The three pose slots the worker fills and the renderer reads. */
	public Transform[] bufferTransforms = new Transform[3];
	public Vector3[] bufferPositions = new Vector3[3];
	public Quaternion2[] bufferRotations = new Quaternion2[3];

	public Bone(BoneRecord record, int index) {
		this.name = record.name;
		this.index = index;
		this.parent = record.parent;
		this.origin = new Vector3(record.pos[0], record.pos[1], record.pos[2]);
		this.type = record.movable ? 1 : 4;
		worldPosition.set(origin);
	}

	/**
	 * Null for a root bone or a parent index outside the list.
	 */
	public Bone getParent(ArrayList<Bone> bones) {
		return parent >= 0 && parent < bones.size() ? bones.get(parent) : null;
	}

	/**
	 * Takes the local pose from the key frame layers and resolves the world pose, the parent
	 * first. done holds the bones already updated in this pass; an IK bone then runs its solver.
	 */
	public void update(ModelData model, ArrayList done) {
		if (done.contains(this)) return;
		Bone p = getParent(model.bones);
		if (p != null) p.update(model, done);
		pendingRotation.set(rotation);
		pendingPosition.set(position);
		upperPendingRotation.set(upperRotation);
		upperPendingPosition.set(upperPosition);
		if (lookRotation != null) {
			pendingRotation.mul(lookRotation);
			upperPendingRotation.mul(lookRotation);
		}
		useUpper = upperActive;
		localRotation.set(pendingRotation);
		upperLocalRotation.set(upperPendingRotation);
		Vector3 rest = p == null ? origin : origin.minus(p.origin);
		localPosition.set(rest).add(position);
		upperLocalPosition.set(rest).add(upperPosition);
		resolveWorld(p);
		done.add(this);
		if (ik != null) {
			for (Bone joint : ik.joints) joint.update(model, done);
			ik.end.update(model, done);
			ik.solve(model);
			for (Bone joint : ik.joints) joint.resolveTree(model);
		}
	}

	/**
	 * Resolves the world pose of this bone from its current local pose, its parents first;
	 * visited holds the indices already resolved in this call.
	 */
	public void updateRecursive(ModelData model, ArrayList<Integer> visited) {
		Bone p = getParent(model.bones);
		if (p != null && !visited.contains(p.index)) p.updateRecursive(model, visited);
		resolveWorld(p);
		visited.add(index);
	}

	/**
	 * Resolves this bone and every bone below it, after IK moved it.
	 */
	private void resolveTree(ModelData model) {
		resolveWorld(getParent(model.bones));
		for (int child : children) model.bones.get(child).resolveTree(model);
	}

	private void resolveWorld(Bone p) {
		Quaternion2 r = useUpper ? upperLocalRotation : localRotation;
		Vector3 t = useUpper ? upperLocalPosition : localPosition;
		if (p == null) {
			worldRotation.set(r);
			worldPosition.set(t);
		} else {
			p.worldRotation.mulInto(r, worldRotation);
			p.worldRotation.transformInto(t, worldPosition).add(p.worldPosition);
		}
	}

	/**
	 * The transform a vertex bound to this bone follows: from the rest pose to the world pose.
	 */
	public void writeTransform(Transform transform, ArrayList<Bone> bones) {
		transform.setIdentity();
		transform.translate(worldPosition);
		transform.rotate(worldRotation);
		transform.translate(origin.copy().negate());
	}
}
