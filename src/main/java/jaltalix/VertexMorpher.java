package jaltalix;

import java.util.ArrayList;

import jaltalix.asm.Marker;

/**
 * Deforms one vertex: the vertex and UV morphs at a face frame are added to the base vertex, then
 * it is skinned to the bones' world pose by its weight kind (BDEF1, BDEF2, BDEF4 or SDEF).
 */
public class VertexMorpher {
	private ArrayList<Bone> bones;
	private ArrayList<Morph> morphs = new ArrayList<Morph>();

	public VertexMorpher(ArrayList<Bone> bones, ArrayList<Morph> morphs) {
		this.bones = bones;
		// only vertex (1) and UV (3) morphs move vertices
		for (Morph m : morphs)
			if (m.type == 1 || m.type == 3) this.morphs.add(m);
	}

	/**
	 * Writes the deformed position, normal and uv of base (vertex number index) into out.
	 */
	public void morph(PmxVertex base, PmxVertex out, int index, long faceFrame) {
		Vector3 p = new Vector3(base.x, base.y, base.z);
		float u = base.u, v = base.v;
		for (Morph m : morphs) {
			Vector3 o = m.offsets.get(index);
			float w = o == null ? 0 : m.weightAt(faceFrame);
			if (w == 0) continue;
			if (m.type == 1) {
				p.add(o.scale(w));
			} else {
				u += o.x * w;
				v += o.y * w;
			}
		}
		Vector3 n = new Vector3(base.nx, base.ny, base.nz);
		Vector3 rp, rn;
		Marker weight = base.boneWeight;
		if (weight instanceof BoneWeightSingle) {
			Bone b = bone(((BoneWeightSingle) weight).getBone());
			rp = skin(b, p);
			rn = b.worldRotation.transform(n);
		} else if (weight instanceof BoneWeightTwo) {
			BoneWeightTwo w = (BoneWeightTwo) weight;
			Bone b0 = bone(w.getBone0()), b1 = bone(w.getBone1());
			float w0 = w.getWeight();
			rp = skin(b0, p).scale(w0).add(skin(b1, p).scale(1 - w0));
			rn = b0.worldRotation.transform(n).scale(w0).add(b1.worldRotation.transform(n).scale(1 - w0));
		} else if (weight instanceof BoneWeightFour) {
			BoneWeightFour w = (BoneWeightFour) weight;
			int[] ids = { w.getBone0(), w.getBone1(), w.getBone2(), w.getBone3() };
			float[] ws = { w.getWeight0(), w.getWeight1(), w.getWeight2(), w.getWeight3() };
			rp = new Vector3();
			rn = new Vector3();
			for (int i = 0; i < 4; i++) {
				if (ws[i] == 0 || ids[i] < 0) continue;
				Bone b = bone(ids[i]);
				rp.add(skin(b, p).scale(ws[i]));
				rn.add(b.worldRotation.transform(n).scale(ws[i]));
			}
		} else if (weight instanceof SdefWeight) {
			// The rotation is the blend of both bones' rotations about the centre C; the centre
			// points (C + R0) / 2 and (C + R1) / 2 follow their bones.
			SdefWeight w = (SdefWeight) weight;
			Bone b0 = bone(w.getBone0()), b1 = bone(w.getBone1());
			float w0 = w.getWeight();
			Vector3 c = w.getCenter();
			Vector3 r0 = w.getCorrectedR0() != null ? w.getCorrectedR0() : c.plus(w.getR0()).scale(0.5F);
			Vector3 r1 = w.getCorrectedR1() != null ? w.getCorrectedR1() : c.plus(w.getR1()).scale(0.5F);
			Quaternion2 q = new Quaternion2(b0.worldRotation).slerp(b1.worldRotation, 1 - w0);
			rp = q.transform(p.minus(c)).add(skin(b0, r0).scale(w0)).add(skin(b1, r1).scale(1 - w0));
			rn = q.transform(n);
		} else {
			rp = p;
			rn = n;
		}
		rn.normalize();
		out.x = rp.x;
		out.y = rp.y;
		out.z = rp.z;
		out.nx = rn.x;
		out.ny = rn.y;
		out.nz = rn.z;
		out.u = u;
		out.v = v;
	}

	private Bone bone(int i) {
		return bones.get(i);
	}

	/**
	 * The point p of the rest pose moved with bone b; an armor bone with visibility 0 collapses
	 * it onto the bone.
	 */
	private Vector3 skin(Bone b, Vector3 p) {
		return b.worldRotation.transform(p.minus(b.origin).scale(b.visibility)).add(b.worldPosition);
	}
}
