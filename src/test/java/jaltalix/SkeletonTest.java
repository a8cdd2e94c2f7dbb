package jaltalix;

import static jaltalix.TestModels.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class SkeletonTest {
	@Test
	public void childFollowsRotatedAndMovedParent() {
		ModelData model = new ModelData();
		Bone root = bone(model, "root", 0, 0, 0, -1);
		Bone child = bone(model, "child", 0, 10, 0, 0);
		root.position.set(1, 2, 3);
		root.rotation.setFromAxisAngle((float) Math.PI / 2, new Vector3(0, 0, 1));
		updateAll(model);
		assertNear(new Vector3(-9, 2, 3), child.worldPosition);
		// the vertex transform takes the child's rest position to its world position
		Transform t = new Transform();
		child.writeTransform(t, model.bones);
		assertNear(child.worldPosition, t.transformPoint(child.origin));
		assertNear(new Vector3(1, 2, 3), t.transformPoint(new Vector3(0, 0, 0)));
	}

	/** A leg: hip at 10, knee at 5, ankle at 0; the IK goal sits in front of the ankle. */
	private ModelData leg(boolean kneeLimited) {
		ModelData model = new ModelData();
		bone(model, "root", 0, 0, 0, -1);
		Bone hip = bone(model, "hip", 0, 10, 0, 0);
		Bone knee = bone(model, "knee", 0, 5, 0, 1);
		Bone ankle = bone(model, "ankle", 0, 0, 0, 2);
		Bone goal = bone(model, "goal", 0, 0, 0, 0);
		knee.axisLimited = kneeLimited;
		ArrayList<Bone> joints = new ArrayList<Bone>();
		joints.add(knee);
		joints.add(hip);
		goal.ik = new IkSolver(goal, ankle, 40, 0.5F, new ArrayList<Integer>(), joints, 4, 3);
		goal.position.set(0, 2, -3);
		return model;
	}

	private float gap(ModelData model) {
		return model.bones.get(4).worldPosition.distance(model.bones.get(3).worldPosition);
	}

	@Test
	public void eachIkMethodBringsTheEndTowardsItsTarget() {
		ModelData model = leg(false);
		updateAll(model); // runs solve through the goal bone's update
		assertTrue(gap(model) < 0.1F);
		// the rest of the chain keeps its bone lengths
		assertNear(5, model.bones.get(2).worldPosition.distance(model.bones.get(3).worldPosition));

		for (int method = 0; method < 2; method++) {
			model = leg(false);
			model.bones.get(4).ik = null;
			updateAll(model);
			float before = gap(model);
			IkSolver ik = new IkSolver(model.bones.get(4), model.bones.get(3), 40, 0.5F, new ArrayList<Integer>(),
					new ArrayList<Bone>(java.util.Arrays.asList(model.bones.get(2), model.bones.get(1))), 4, 3);
			if (method == 0) ik.solveCyclicDescent(model);
			else ik.solveAngleBased(model);
			model.bones.get(3).updateRecursive(model, new ArrayList<Integer>());
			assertTrue("method " + method, gap(model) < before * 0.5F);
		}
	}

	@Test
	public void limitedKneeBendsAboutItsXAxis() {
		ModelData model = leg(true);
		updateAll(model);
		Bone knee = model.bones.get(2);
		// a knee turns about x only: the ankle stays in the y-z plane
		assertNear(0, model.bones.get(3).worldPosition.x);
		assertTrue(gap(model) < 1.0F);
		assertFalse(knee.localRotation.getW() > 0.9999F);

		// the other two methods bend the knee the same way, about -x, and reach the goal
		for (int method = 0; method < 2; method++) {
			model = leg(true);
			model.bones.get(4).ik = null;
			updateAll(model);
			knee = model.bones.get(2);
			IkSolver ik = new IkSolver(model.bones.get(4), model.bones.get(3), 40, 0.5F, new ArrayList<Integer>(),
					new ArrayList<Bone>(java.util.Arrays.asList(knee, model.bones.get(1))), 4, 3);
			if (method == 0) ik.solveCyclicDescent(model);
			else ik.solveAngleBased(model);
			assertTrue("method " + method, gap(model) < 0.05F);
			assertTrue("method " + method, knee.localRotation.getX() * knee.localRotation.getW() < -0.1F);
		}

		// one angle-based pass: the knee bends to the goal's distance, then the hip turns the moved ankle onto it
		model = leg(true);
		model.bones.get(4).ik = null;
		updateAll(model);
		new IkSolver(model.bones.get(4), model.bones.get(3), 1, 1, new ArrayList<Integer>(),
				new ArrayList<Bone>(java.util.Arrays.asList(model.bones.get(2), model.bones.get(1))), 4, 3).solveAngleBased(model);
		assertTrue(gap(model) < 0.05F);
	}

	@Test
	public void bone2ResolvesANamedHierarchy() {
		float[] identity = { 0, 0, 0, 1 };
		Bone2 root = new Bone2("root", "", identity, new float[] { 0, 1, 0 }, null, null);
		Bone2 arm = new Bone2("arm", "root", identity, new float[] { 2, 0, 0 }, null, null);
		ArrayList<Bone2> bones = new ArrayList<Bone2>();
		bones.add(arm); // the child first: its parent is resolved on the way
		bones.add(root);
		ArrayList<Integer> done = new ArrayList<Integer>();
		arm.resolveWorld(bones, done);
		assertTrue(done.contains(0) && root.childIds.contains(0));
		root.resolveWorld(bones, new ArrayList<Integer>());
		assertNear(new Vector3(2, 1, 0), arm.position);

		// at the captured pose the transform is the identity
		Transform t = new Transform();
		arm.writeTransform(t, false);
		assertNear(new Vector3(5, 6, 7), t.transformPoint(new Vector3(5, 6, 7)));
		// turned a quarter about z around its own position, the arm's tip moves with it
		arm.rotation.setFromAxisAngle((float) Math.PI / 2, new Vector3(0, 0, 1));
		arm.writeTransform(t, false);
		assertNear(new Vector3(2, 1, 0), t.transformPoint(new Vector3(2, 1, 0)));
		assertNear(new Vector3(2, 2, 0), t.transformPoint(new Vector3(3, 1, 0)));

		// a bind scale scales the offsets of the whole chain below it
		float s = (float) Math.sqrt(0.5);
		Bone2 a = new Bone2("a", "", new float[] { 0, 0, s, s }, new float[] { 1, 0, 0 }, null, null);
		Bone2 b = new Bone2("b", "a", new float[] { 0, s, 0, s }, new float[] { 2, 0, 0 }, null, null);
		Bone2 c = new Bone2("c", "b", identity, new float[] { 0, 0, 3 }, null, null);
		a.bindScale.set(2, 2, 2);
		bones = new ArrayList<Bone2>(java.util.Arrays.asList(a, b, c));
		c.resolveWorld(bones, new ArrayList<Integer>());
		assertNear(new Vector3(1, 4, 0), b.position);
		assertNear(new Vector3(1, 10, 0), c.position);
	}
}
