package jaltalix;

/**
 * A sphere fixed to a bone, from a sphere-shaped rigid body: update moves its center with the
 * bone.
 */
public class Sphere {
	public int boneIndex;
	public float radius;
	/** Offset from the bone in the bone's rest frame. */
	public Vector3 offset;
	public Vector3 center = new Vector3();

	public Sphere(int boneIndex, float radius, Vector3 offset) {
		this.boneIndex = boneIndex;
		this.radius = radius;
		this.offset = offset;
	}

	public void update(ModelData model) {
		Bone bone = model.bones.get(boneIndex);
		center.set(bone.worldRotation.transform(offset)).add(bone.worldPosition);
	}
}
