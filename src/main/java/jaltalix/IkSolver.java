/*
 * Rotates a chain of joint bones so that an end bone moves toward a target bone, with three
 * variants: solve steps each joint through tryAdjustJoint and remembers the best rotation,
 * solveCyclicDescent uses rotateJoint with a clamped angle, and solveAngleBased uses a
 * law-of-cosines step for axis-limited joints. Each variant works one joint at a time. It
 * expresses the joint-to-end and joint-to-target vectors in the joint's frame, takes the acos of
 * their dot product as the angle and their cross product as the axis. tryAdjustJoint and
 * rotateJoint read the skeleton stored by solve or solveCyclicDescent, so one of those must run
 * first.
 */
package jaltalix;

import java.util.ArrayList;

public class IkSolver {
	public Bone target;
	public Bone end;
	public int targetId;
	public int endId;
	public int iterations;
	public float maxAngle;
	public ArrayList<Bone> joints;
	public ArrayList<Integer> childIds;
	public ArrayList<Boolean> lockFlags;
	public ArrayList<Vector3> debugPoints;
	public ArrayList<Vector3> debugLines;
	private float twoPi=(float) (2*Math.PI);
	private float pi=(float) (Math.PI);
	/**
	 * solve restores this start value before each run, and tryAdjustJoint lowers it to the closest
	 * end-to-target distance seen.
	 */
	private float bestDistance=9999.990f;
	private float accumulatedError = 0;
	private int stepCount = 0;
	/**
	 * Counts tryAdjustJoint calls within one solve; it starts at -1 and is raised before each
	 * call, so the first call sees 0.
	 */
	private int currentStep = -1;
	private ModelData skeleton;
	/**
	 * Only the first entry is read, by tryAdjustJoint, as the fixed axis for axis-limited joints.
	 */
	private Vector3[] axes = new Vector3[] {new Vector3(1, 0, 0), new Vector3(1, 0, 0)};
	public boolean solved = false;

	/**
	 * Takes the ids, iteration count and angle limit from the given solver, but uses the new bones
	 * and joint list; childIds and lockFlags are not copied.
	 */
	public IkSolver(IkSolver ik, Bone target, Bone end, ArrayList<Bone> joints) {
		this.target = target;
		this.end = end;
		this.targetId = ik.targetId;
		this.endId = ik.endId;
		this.iterations = ik.iterations;
		this.maxAngle = ik.maxAngle;
		this.joints = joints;
	}
	/**
	 * childIdList is stored as childIds without checking its element type.
	 */
	public IkSolver(Bone target, Bone end, int iterations, float maxAngle,ArrayList childIdList, ArrayList<Bone> joints, int targetId, int endId) {
		this.target = target;
		this.end = end;
		this.iterations = iterations;
		this.maxAngle = maxAngle;
		this.childIds = childIdList;
		this.joints = joints;
		this.targetId = targetId;
		this.endId = endId;
	}

	public void updateDirection(Bone s, Bone t) {
		Vector3 dir = t.worldPosition.minus(s.worldPosition);
		dir.normalize();

		if(dir.equals(new Vector3()))return;

	}
	/**
	 * Resets all per-solve state first, so repeated calls start from the same pose: each joint's
	 * localRotation comes from pendingRotation and upperLocalRotation from upperPendingRotation.
	 */
	public void solve(ModelData model) {
		this.skeleton = model;
		ArrayList<Bone> bones = model.bones;
		accumulatedError = 0;
		bestDistance = 9999.990f;
		currentStep = -1;
		stepCount = 0;
		for(int i = 0;i < joints.size();i++) {
			joints.get(i).blendRotation.setIdentity();
			joints.get(i).worldRotationCache.setIdentity();
			joints.get(i).localRotation.set(joints.get(i).pendingRotation);
			joints.get(i).upperLocalRotation.set(joints.get(i).upperPendingRotation);
			joints.get(i).updateRecursive(model,new ArrayList<Integer>());
		}

		end.blendRotation.setIdentity();
		end.worldRotationCache.setIdentity();
		target.blendRotation.setIdentity();
		target.worldRotationCache.setIdentity();
		end.updateRecursive(model,new ArrayList<Integer>());
		// Each pass adjusts the joints in list order. A true result means the end reached the
		// target and ends the solve at once, while an exception from one joint is printed and the
		// next joint is tried. With iterations at 0, only the reset above runs.
		for(int ite = 0;ite < iterations;ite++) {
			for(int i = 0;i < joints.size();i++) {
				currentStep++;
				try {
					if(tryAdjustJoint(ite, i, target, end, joints.get(i))) {
						return;
					}

				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			// last pass: drop the stored offsets and refresh the chain
			if(ite==iterations-1) {
				for(int i = 0;i < joints.size();i++) {
					Bone joint = joints.get(i);
					// With Settings.lockModedJoints on, the first joint whose mode is not 0
					// returns here, so later joints keep their offsets and the end chain is not
					// refreshed.
					if(Settings.lockModedJoints&&joints.get(i).mode!=0)return;

					joint.offsetRotation = new Quaternion2();
				}
				end.updateRecursive(model,new ArrayList<Integer>());			
				return;
			}
		}
	}
	public void reset(ModelData model) {
	}
	/**
	 * Recomputes world values from the last joint to the first, then for the end bone. Each bone
	 * takes its parent's world rotation times its upper or lower local rotation, and its local
	 * position rotated by the parent plus the parent's position. A joint therefore only sees
	 * parent changes already made earlier in this loop.
	 */
	public void updateWorldTransforms(int changeBoneID,Bone changedBone,ArrayList bones) {
		for(int i = joints.size()-1;i > -1;i--) {

			Bone joint = joints.get(i);
			Bone parent = joint.getParent(bones);
			Quaternion2 parentRot = parent.worldRotation;
			Vector3 parentPos = parent.worldPosition;
			parentRot.mulInto(joint.useUpper ? joint.upperLocalRotation : joint.localRotation,joint.worldRotation);
			parentRot.transformInto(joint.useUpper ? joint.upperLocalPosition : joint.localPosition,joint.worldPosition);
			joint.worldPosition.add(parentPos);
			parentRot = joint.worldRotation;
			parentPos = joint.worldPosition;

		}
		Bone joint = end;
		Bone parent = joint.getParent(bones);
		Quaternion2 parentRot = parent.worldRotation;
		Vector3 parentPos = parent.worldPosition;
		parentRot.mulInto(joint.useUpper ? joint.upperLocalRotation : joint.localRotation,joint.worldRotation);
		parentRot.transformInto(joint.useUpper ? joint.upperLocalPosition : joint.localPosition,joint.worldPosition);
		joint.worldPosition.add(parentPos);
	
	}
	/**
	 * Returns true only when the end lies within 1e-8 of the target after this joint turns.
	 */
	private boolean tryAdjustJoint(int iteration, int currentJointIndex,Bone targetBone,Bone endBone, Bone curJoint) throws Exception {
		Vector3 targetPos = targetBone.worldPosition;
		ArrayList<Bone> bones = skeleton.bones;

		//Get vector from current joint to current effector
		Vector3 endVec = endBone.worldPosition.minus(curJoint.worldPosition);
		Vector3 targetVec = targetPos.minus(curJoint.worldPosition);
		//		Rotation space difference
		Quaternion2 inv = curJoint.worldRotation.inverse().normalize();
		endVec = inv.transform(endVec);
		targetVec = inv.transform(targetVec);
		//		Set the angle
		float angle = MathUtil.acos(targetVec.copy().dot(endVec.copy()));

		float stepSize = angle;
		Vector3 axis = targetVec.copy().cross(endVec.copy());
		axis.normalize();
		// The cap grows with the joint's position in the list: with maxAngle 0.1, the joint at
		// index 2 may turn at most 0.3.
		stepSize = Math.min(stepSize,maxAngle*(currentJointIndex+1));

		Quaternion2 rotation = new Quaternion2().setFromAxisAngle(stepSize,axis);

		rotation.normalize();

		Vector3 fixedAxis = null;
		if(curJoint.axisLimited) fixedAxis = axes[0];
		// For an axis-limited joint, the very first step of a solve turns about axes[0]. Other
		// steps of iteration 0 keep the free axis, and later iterations keep only the axis's x
		// component.
		if(fixedAxis != null) {
			if(iteration == 0) {
				if(currentStep==0) {
					rotation = new Quaternion2().setFromAxisAngle(Math.abs(stepSize),fixedAxis);
				}
			} else {
				axis.setY(0);
				axis.setZ(0);
				rotation = new Quaternion2().setFromAxisAngle(Math.abs(stepSize),axis);
			}
		}

		// The axis here is target × end, the reverse of the order used in rotateJoint, and the
		// rotation is conjugated before it is applied.
		rotation.conjugate();
		rotation.normalize();

		if(curJoint.useUpper) {
			curJoint.upperLocalRotation.mul(rotation);
			curJoint.upperLocalRotation.normalize();
		}else {
			curJoint.localRotation.mul(rotation);
			curJoint.localRotation.normalize();
		}
		// blendRotation is reset at the start of solve, so it collects this solve's total turn of
		// the joint.
		curJoint.blendRotation.mul(rotation);
		curJoint.blendRotation.normalize();
		curJoint.localRotationCache.mul(rotation);
		curJoint.localRotationCache.normalize();

		updateWorldTransforms(currentJointIndex, curJoint, bones);

		float endDistance = targetPos.distance(endBone.worldPosition);
		// A new closest distance stores the joint's localRotation as its offsetRotation.
		if(Math.abs(endDistance) < Math.abs(bestDistance)) {
			bestDistance = Math.abs(endDistance);
			curJoint.offsetRotation.set(curJoint.localRotation);
		}
		if(Math.abs(endDistance) < 0.00000001f) {
			return true;
		}
		return false;
	}


	public void solveCyclicDescent(ModelData model) {
		this.skeleton = model;
		for(int i = 0;i < joints.size();i++) {
		}
		// The end chain is refreshed before the first pass so that world positions match the
		// current rotations.
		end.updateRecursive(model,new ArrayList<Integer>());
		Bone endBone = end;
		Bone targetBone = target;
		for(int k = 0;k < iterations;k++) {
			for(int i = 0;i < joints.size();i++) {
				Bone joint = joints.get(i);

				rotateJoint(joint, targetBone, endBone, maxAngle,k);
			}

			// The check runs only after a full pass over all joints, with a tolerance of 0.001.
			if(targetBone.worldPosition.distance(endBone.worldPosition) < 0.001f)break;
		}
	}
	/**
	 * Turns one joint by the angle between its local end and target vectors, clamped to ±maxAngle,
	 * then refreshes the end chain through the stored skeleton.
	 */
	public void rotateJoint(Bone joint,Bone targetBone,Bone endBone,float limitAngle,int iterNum) {
		Vector3 absJoint2End = endBone.worldPosition.minus(joint.worldPosition);
		Vector3 absJoint2Target = targetBone.worldPosition.minus(joint.worldPosition);

		Quaternion2 invRotation = joint.worldRotation.inverse();
		Vector3 localJoint2End = invRotation.transform(absJoint2End);
		Vector3 localJoint2Target = invRotation.transform(absJoint2Target);

		float deltaAngle = MathUtil.acos(localJoint2End.copy().dot(localJoint2Target.copy()));
		if(Float.isNaN(deltaAngle))return; //probably the 2 point are the same, so do nothing to avoid quaternion product being NaN
		deltaAngle = clampAngle(deltaAngle);

		// The axis order is end × target, and no conjugate is applied afterward.
		Vector3 rotateAxis = localJoint2End.copy().cross(localJoint2Target.copy());

		Quaternion2 deltaRotation = new Quaternion2().setFromAxisAngle(deltaAngle, rotateAxis);

		// In the first iteration, axis-limited joints turn about (-1, 0, 0) by the unsigned angle;
		// later they turn only by a pitch read from the third Euler angle.
		if(joint.axisLimited) {
			if(iterNum == 0) {
				deltaRotation = new Quaternion2().setFromAxisAngle(Math.abs(deltaAngle), new Vector3(-1,0,0));
			}
			else {
				float[] deltaEuler = new float[3];
				deltaRotation.getEulerAngles(deltaEuler);
				float[] currentEuler = new float[3];
				joint.localRotation.getEulerAngles(currentEuler);
				float deltaYaw = deltaEuler[0];
				float deltaRoll = deltaEuler[1];
				float deltaPitch = deltaEuler[2];
				float curYaw = currentEuler[0];
				float curRoll = currentEuler[1];
				float curPitch = currentEuler[2];
				if(Float.isNaN(deltaYaw))return;
				float minRot =0.002f;
				float pitch = deltaEuler[2];
				float currentPitch = currentEuler[2];
				// keep the resulting pitch between minRot and pi
				if(pitch+currentPitch>pi)pitch = pi -currentPitch;
				if(minRot>pitch+currentPitch) pitch = minRot-currentPitch;
				// Example: a current pitch of 3.0 plus a delta of 0.5 goes past pi, so pitch
				// becomes about 0.1416, which clampAngle with maxAngle 0.1 cuts to 0.1. A result
				// smaller than 0.002 in size leaves the joint unchanged.
				pitch = clampAngle(pitch);
				if(Math.abs(pitch)<minRot) return;
				deltaRotation = new Quaternion2().setEulerAngles(pitch, 0, 0);
			}
		}
		joint.localRotation.mul(deltaRotation);

		end.updateRecursive(skeleton,new ArrayList<Integer>());

	}
	/**
	 * Starts from each joint's pendingRotation. Axis-limited joints turn only in the first
	 * iteration; the other joints turn by their local angle scaled by maxAngle in every iteration.
	 * The end position is refreshed after each turn, and coming within 0.001 of the target ends
	 * the solve.
	 */
	public void solveAngleBased(ModelData model) {
		for(int j = 0;j < joints.size();j++) {
			joints.get(j).localRotation.set(joints.get(j).pendingRotation);
			joints.get(j).updateRecursive(model,new ArrayList<Integer>());
		}

		end.updateRecursive(model,new ArrayList<Integer>());
		Bone endBone = end;
		Bone targetBone = target;

		// Taken again after each joint turns.
		Vector3 endVec = new Vector3(endBone.worldPosition);
		for(int k = 0;k < iterations;k++) {

			for(int j = 0;j < joints.size();j++) {
				Bone joint = joints.get(j);
				Vector3 targetVec = new Vector3(targetBone.worldPosition);
				if(joint.axisLimited) {
					if(k == 0) {
						// The effector here is the last joint in the list, not the end bone.
						Bone effector = joints.get(joints.size()-1);
						Vector3 jointPos = new Vector3(joint.worldPosition);
						Vector3 effectorPos = new Vector3(effector.worldPosition);

						float effectorDistance = targetVec.distance(effectorPos);
						float boneDistance = jointPos.distance(effectorPos);
						float targetDistance = endVec.distance(jointPos);

						// Applies the law of cosines to the three distances; for example, all
						// three equal to 1 gives acos(-0.5), about 2.094 radians. A zero bone or
						// target distance, or a ratio outside [-1, 1], gives NaN and skips the
						// joint.
						double angle = Math.acos(((effectorDistance*effectorDistance)-(boneDistance*boneDistance)-(targetDistance*targetDistance))/(2*boneDistance*targetDistance));
						if(Double.isNaN(angle))continue;
						Vector3 axis = new Vector3();
						axis.set(-1,0,0);
						Quaternion2 rotation = new Quaternion2().setFromAxisAngle((float)(angle),axis);
						joint.localRotation.mul(rotation);
						joint.localRotation.normalize();
						joint.blendRotation.mul(rotation);
						joint.blendRotation.normalize();
						joint.localRotationCache.mul(rotation);
						joint.localRotationCache.normalize();
						joint.updateRecursive(model,new ArrayList<Integer>());
						end.updateRecursive(model,new ArrayList<Integer>());
						endVec = new Vector3(endBone.worldPosition);
						continue;
					}
					// After the first iteration, axis-limited joints are left as they are.
					continue;
				}

				if(targetVec.distance(endVec) < 0.001f)return;

				Vector3 endLocal = endVec.minus(joint.worldPosition);
				Vector3 targetLocal = targetVec.minus(joint.worldPosition);

				Quaternion2 inv = joint.worldRotation.inverse().normalize();

				endLocal = inv.transform(endLocal);
				targetLocal = inv.transform(targetLocal);

				float step =  MathUtil.acos(targetLocal.copy().dot(endLocal.copy()));
				// Here maxAngle scales the angle rather than capping it: a value of 0.5 turns the
				// joint by half the measured angle.
				step *= maxAngle;
				if(Double.isNaN(step))continue;
				Vector3 axis = endLocal.copy().cross(targetLocal.copy());
				axis.normalize();
				// A NaN angle or a NaN axis component skips this joint.
				if(Double.isNaN(axis.x))continue;
				if(Double.isNaN(axis.y))continue;
				if(Double.isNaN(axis.z))continue;
				Quaternion2 rotation = new Quaternion2().setFromAxisAngle(step,axis);
				joint.localRotation.mul(rotation);
				joint.localRotation.normalize();
				joint.localRotationCache.mul(rotation);				
				joint.localRotationCache.normalize();
				joint.updateRecursive(model,new ArrayList<Integer>());
				end.updateRecursive(model,new ArrayList<Integer>());
				endVec = new Vector3(endBone.worldPosition);

			}
		}

	}
	public float clampAngle(float f) {
		//clamps the angle to [-maxAngle, maxAngle]
		float modRot = maxAngle;
		if(f< -modRot) return -modRot;
		if(f>modRot) return modRot;
		return f;
	}
	/**
	 * The lower bound is checked first, so when min is above max, any value below min returns min.
	 */
	public float clamp(float min,float t,float max) {
		if(t < min) return min;
		if(t > max) return max;
		return t;
	}

}
