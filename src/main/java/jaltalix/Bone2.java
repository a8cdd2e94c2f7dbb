/*
 * Holds one bone's bind pose and derives its world position, rotation and scale from a parent that
 * is found by name in a shared list. resolveWorld resolves the parent first when needed, records
 * resolved indices in the caller's list and registers the bone in its parent's childIds. After the
 * first resolve, resetPose captures a pivot from the world values, and writeTransform combines the
 * current values with that pivot into a Transform.
 */
package jaltalix;

import java.util.ArrayList;

public class Bone2 {
	public String boneName;
	public String parentName;
	public float[] restRotationValues;
	public float[] restTranslationValues;
	public ArrayList<Integer> childIds;
	public Quaternion[] rotationCurves;
	public Quaternion[] translationCurves;
	public Transform pose;
	private Vector3 pivotPoint;
	private Quaternion2 pivotRotation;
	private Vector3 pivotOffset;
	public Vector3 bindPosition = new Vector3();
	public Quaternion2 bindRotation = new Quaternion2();
	public Vector3 bindScale = new Vector3(1,1,1);
	public Vector3 position = new Vector3();
	public Quaternion2 rotation = new Quaternion2();
	public Vector3 scale = new Vector3();
	public Quaternion2 worldRotation = new Quaternion2();
	private int version = 1;
	public Vector3 restPosition;
	public Quaternion2 restOrientation;
	private Vector3 scaleCache = new Vector3(1,1,1);

	/**
	 * gm_position needs at least three entries; bind, rest, position and rotation each start as
	 * their own copy of the given rest values, while scale is left for resolveWorld to set.
	 */
	public Bone2(String name,String parent,float[] gm_rotation,float[] gm_position,Quaternion[] rotCurves,Quaternion[] transCurves) {
		boneName = name;
		parentName = parent;
		restRotationValues = gm_rotation;
		restTranslationValues = gm_position;
		rotationCurves = rotCurves;
		translationCurves = transCurves;

		childIds = new ArrayList<Integer>();

		restPosition = new Vector3(gm_position[0],gm_position[1],gm_position[2]);
		bindPosition = new Vector3(restPosition);
		restOrientation = new Quaternion2(gm_rotation);
		bindRotation = new Quaternion2(restOrientation);
		position = new Vector3(bindPosition);
		rotation = new Quaternion2(restOrientation);
	}
	/**
	 * Copies the bind pose back into the rest fields and allocates the pivot objects only once. It
	 * then stores the negated current position and the conjugate of the current rotation as the
	 * pivot that writeTransform applies.
	 */
	void resetPose() {
		restPosition.setFrom(bindPosition);
		restOrientation.set(bindRotation);
		scaleCache.setFrom(bindScale);
		if(pivotPoint == null) {
			pivotPoint = new Vector3();
			pivotRotation = new Quaternion2();
			pivotOffset = new Vector3();
		}
		pivotPoint.setFrom(position);
		pivotPoint.negate();
		pivotRotation.set(rotation);
		pivotRotation.conjugate();
		pivotOffset.setFrom(Vector3.ONE);

	}
	/**
	 * Relies on resetPose having set the pivot fields. The scaled pivot point is rotated and added
	 * to position, each step writing into tmp2, and the result is sent out as position, scale and
	 * Euler rotation.
	 */
	public void writeTransform(Transform poseTo,boolean flip90) {
		Quaternion2 tmp1 = new Quaternion2(0,0,0,0);
		Vector3 tmp2 = new Vector3(0,0,0),
				tmpV2 = new Vector3(0,0,0);
		Vector3 scale = this.scale.mulInto(this.pivotOffset, tmpV2);
		Quaternion2 rotation = this.rotation.mulInto(this.pivotRotation, tmp1);

		Vector3 position = this.position.addInto(rotation.transformInto(scale.mulInto(this.pivotPoint,tmp2), tmp2),tmp2);
		poseTo.reset();
		poseTo.set(position, scale,rotation.toEuler(new Euler()));
	}
	public final void resolveWorld(ArrayList<Bone2> v2,ArrayList<Integer> doneParent) {
		Bone2 part = findParent(v2);
		if(part != null) {
			// The parent is already resolved, so its world values are read as they are.
			if(doneParent.indexOf(part.indexIn(v2)) != -1) {
				// World rotation and scale are the parent's values times the bind values; world
				// position is the bind offset rotated by the parent, scaled by the parent scale,
				// then moved by the parent position.
				part.rotation.mulInto(bindRotation,rotation);
				part.scale.mulInto(bindScale,scale);
				part.rotation.transformInto(bindPosition, position);
				position.mul(part.scale);

				position.add(part.position);
				doneParent.add(indexIn(v2));
				if(part.childIds.indexOf(indexIn(v2)) == -1) part.childIds.add(indexIn(v2));
			}else {
				//Try to solve its parent first
				part.resolveWorld(v2,doneParent);
				// The parent also adds its own index during its call, so this can leave a
				// duplicate entry, which the indexOf checks tolerate.
				doneParent.add(part.indexIn(v2));
				part.rotation.mulInto(bindRotation,rotation);
				part.scale.mulInto(bindScale,scale);
				part.rotation.transformInto(bindPosition, position);
				position.mul(part.scale);
				position.add(part.position);
				doneParent.add(indexIn(v2));
				if(part.childIds.indexOf(indexIn(v2)) == -1) part.childIds.add(indexIn(v2));
			}
		}else {
			//Set same value as bind					
			rotation.set(bindRotation);
			position.setFrom(bindPosition);
			scale.setFrom(bindScale);
			doneParent.add(indexIn(v2));
		}

		// Only the first resolve sets the pivot; later calls keep the pivot taken from that first
		// world pose.
		if(pivotPoint == null) resetPose();
	}
	/**
	 * Matches by name and returns the first hit; a name missing from the list also yields 0.
	 */
	public int indexIn(ArrayList<Bone2> v2) {
		int i = 0;
		for(int i2 = 0;i2 < v2.size();i2++) {
			if(v2.get(i2).boneName.equals(boneName)) {
				i = i2;
				break;
			}
		}
		return i;
	}

	/**
	 * Returns null when parentName matches no bone, and resolveWorld then treats the bone as a
	 * root.
	 */
	public Bone2 findParent(ArrayList<Bone2> v2) {
		Bone2 part = null;
		for(int i2 = 0;i2 < v2.size();i2++) {
			if(v2.get(i2).boneName.equals(parentName)) {
				part = v2.get(i2);
				break;
			}
		}
		return part;
	}
}
