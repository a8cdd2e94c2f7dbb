package jaltalix;

import java.util.ArrayList;

/**
 * Builds small skeletons and meshes by hand for the tests.
 */
class TestModels {
	/** Adds a bone at (x, y, z) under parent (-1 for a root) and links it to its parent. */
	static Bone bone(ModelData model, String name, float x, float y, float z, int parent) {
		BoneRecord record = new BoneRecord(name, name, new float[] { x, y, z }, parent, 0, 0, -1, null, -1, 0, null, null, null, 0);
		record.movable = true;
		Bone bone = new Bone(record, model.bones.size());
		if (parent >= 0) model.bones.get(parent).children.add(bone.index);
		model.bones.add(bone);
		return bone;
	}

	static void updateAll(ModelData model) {
		ArrayList done = new ArrayList();
		for (Bone b : model.bones) b.update(model, done);
	}

	/** One part with the given vertices (as base and working copies) and no faces. */
	static void mesh(ModelData model, PmxVertex... vertices) {
		PmxVertex[] work = new PmxVertex[vertices.length];
		for (int i = 0; i < work.length; i++) work[i] = new PmxVertex(vertices[i]);
		model.parts.add(new MeshData("0", vertices, work, new ArrayList<PmxFace>(), new ArrayList<Material>()));
		model.vertices = java.util.Arrays.asList(work);
	}

	static void assertNear(float expected, float actual) {
		org.junit.Assert.assertEquals(expected, actual, 1e-3F);
	}

	static void assertNear(Vector3 expected, Vector3 actual) {
		assertNear(expected.x, actual.x);
		assertNear(expected.y, actual.y);
		assertNear(expected.z, actual.z);
	}
}
