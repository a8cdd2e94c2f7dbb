/*
 * Drives the animation code through small hand-built models and checks results that can be worked
 * out by hand. Motions go through MotionInterpolator, poses through TickScheduler.updateEntity,
 * and vertex deformation through VertexMorpher and ModelInstance.updateVertices, on one thread or
 * several. Most tests start from actor(), a two-bone model with a vertex morph and a group morph,
 * and from wave(), a ten-frame quarter turn of its arm. Tests change static Settings fields, which
 * restore() puts back after each one, and the threaded tests join their workers so none outlives
 * its test.
 */
package jaltalix;

import static jaltalix.TestModels.*;
import static org.junit.Assert.*;

import java.util.ArrayList;

import net.minecraft.item.Item;

import org.junit.After;
import org.junit.Test;

public class AnimationTest {
	/**
	 * A quarter turn in radians; angleAt reports the arm's turn in the same unit, so QUARTER / 2
	 * is half the wave.
	 */
	private static final float QUARTER = (float) Math.PI / 2;

	/**
	 * Several tests switch on threading or switch off soft calculation through these static
	 * fields; left changed, they would carry into the next test.
	 */
	@After
	public void restore() {
		Settings.multiThread = false;
		Settings.threadCount = 2;
		Settings.softCalcEnabled = true;
	}

	/** R curve bytes (x1, y1, x2, y2) at the rotation channel's offsets. */
	private static byte[] curve(int x1, int y1, int x2, int y2) {
		// Four blocks of 16 bytes, each holding x1, y1, x2, y2 four bytes apart; the rotation
		// block is the last, at 48.
		byte[] c = new byte[64];
		// The first three blocks get 20, 20, 107, 107, the same points the first test gives the
		// rotation when it expects half the turn at half the frames.
		for (int i = 0; i < 48; i += 16) {
			c[i] = 20;
			c[i + 4] = 20;
			c[i + 8] = 107;
			c[i + 12] = 107;
		}
		c[48] = (byte) x1;
		c[52] = (byte) y1;
		c[56] = (byte) x2;
		c[60] = (byte) y2;
		return c;
	}

	/** An arm turning a quarter about z over ten frames, with the given curve, and a smile. */
	private static Motion wave(byte[] curve) {
		Motion m = new Motion();
		Quaternion2 q = new Quaternion2().setFromAxisAngle(QUARTER, new Vector3(0, 0, 1));
		// The start key holds the identity rotation (0, 0, 0, 1) and the end key this quarter
		// turn; both share the curve bytes, which may be null.
		m.boneFrames = new Keyframe[] { new Keyframe("arm", 0, 0, 0, 0, 0, 0, 0, 1, curve),
				new Keyframe("arm", 10, 0, 0, 0, q.getX(), q.getY(), q.getZ(), q.getW(), curve) };
		// smile rises from 0 to 1 over the same ten frames, and so does group, which drives smile
		// at half strength.
		m.morphFrames = new MorphKeyFrame[] { new MorphKeyFrame("smile", 0, 0), new MorphKeyFrame("smile", 10, 1),
				new MorphKeyFrame("group", 0, 0), new MorphKeyFrame("group", 10, 1) };
		// Keys span frames 0 to 10, eleven frames counting both ends.
		m.lastFrame = 10;
		m.frameCount = 11;
		return m;
	}

	private static ModelInstance actor() {
		ModelInstance actor = new ModelInstance("Steve");
		actor.model = new ModelData();
		// root sits at the origin with parent -1; arm stands ten units above it with bone 0 as
		// parent, so its world x axis shows the arm's turn.
		bone(actor.model, "root", 0, 0, 0, -1);
		bone(actor.model, "arm", 0, 10, 0, 0);
		// Type 1 is a vertex morph, the kind VertexMorpher keeps: it moves vertex 0 by (0, 0, 1)
		// at full weight.
		Morph smile = new Morph("smile", 1);
		smile.offsets.put(0, new Vector3(0, 0, 1));
		// group moves no vertex itself; it lists morph 0 with sub-weight 0.5, so at frame 5 smile
		// gets its own 0.5 plus 0.5 × 0.5 from the group.
		Morph group = new Morph("group", 0);
		group.subMorphIndices.add(0);
		group.subWeights.add(0.5F);
		actor.model.morphs.add(smile);
		actor.model.morphs.add(group);
		// the frame timers run once and stop, so the test sets the frames itself
		actor.start(actor);
		actor.stop();
		return actor;
	}

	private static float angleAt(ModelInstance actor, int frame) {
		actor.setFrames(frame);
		new TickScheduler(30).updateEntity(actor);
		Vector3 x = actor.model.bones.get(1).worldRotation.transform(new Vector3(1, 0, 0));
		// A quarter turn about z maps (1, 0, 0) to (0, 1, 0), and atan2(1, 0) gives QUARTER.
		return (float) Math.atan2(x.y, x.x);
	}

	@Test
	public void motionKeyFramesFollowTheirCurvesAndPoseTheBones() {
		ModelInstance actor = actor();
		assertTrue(new MotionInterpolator().applyMotion(actor, wave(curve(20, 20, 107, 107)), false));
		actor.lowerAnimation = wave(null);
		// One lower keyframe for each frame from 0 to 10.
		assertEquals(11, actor.model.bones.get(1).lowerKeyframes.size());
		assertNear(QUARTER / 2, angleAt(actor, 5));
		assertNear(QUARTER, angleAt(actor, 10));
		// morph weights go linearly; the group adds half of its own weight to its target
		assertNear(0.5F + 0.25F, actor.model.morphs.get(0).faceWeights.get(5));

		// an ease-in curve is still slow half way
		new MotionInterpolator().applyMotion(actor, wave(curve(127, 0, 127, 0)), false);
		// A linear turn would be at QUARTER / 2 here; this curve must stay under half of that.
		assertTrue(angleAt(actor, 5) < QUARTER / 4);
		assertFalse(new MotionInterpolator().applyMotion(actor, Motion.EMPTY, false));
	}

	@Test
	public void shorterGroupHoldsItsLastWeightAndCameraCopiesOwnTheirValues() {
		ModelInstance actor = actor();
		Morph smile = actor.model.morphs.get(0);
		// Eight zero weights give smile room for frames 0 to 7, past the group's last key at frame
		// 4.
		smile.faceWeights = new ArrayList<Float>(java.util.Collections.nCopies(8, 0F));
		new MotionInterpolator().applyMorphs(actor.model,
				new MorphKeyFrame[] { new MorphKeyFrame("group", 0, 0), new MorphKeyFrame("group", 4, 1) });
		// At frame 4 group weighs 1, so smile gets 0.5; at frame 7, past the group's keys, smile
		// still gets 0.5.
		assertNear(0.5F, smile.faceWeights.get(4));
		assertNear(0.5F, smile.faceWeights.get(7));

		Motion m = new Motion();
		CameraKeyFrame key = new CameraKeyFrame();
		key.frame = 0;
		key.rotation.setFromAxisAngle(QUARTER, new Vector3(0, 1, 0));
		m.cameraFrames.add(key);
		assertTrue(new MotionInterpolator().interpolateCameraFrames(actor.model, m));
		CameraKeyFrame first = m.interpolatedCameraFrames.get(0);
		assertNear(key.rotation.getY(), first.rotation.getY());
		// Writing the interpolated frame's position leaves the key's at 0, so the interpolated
		// frame holds its own vector.
		first.position.x = 5;
		assertNear(0, key.position.x);
	}

	@Test
	public void idleLookTurnsTheNeckOnceHoweverManySteps() {
		ModelInstance actor = actor();
		actor.lowerAnimation = wave(null);
		// The arm serves as neck so its world rotation shows the look turn.
		actor.model.neck = actor.model.bones.get(1);
		actor.model.leftArm = actor.model.bones.get(0);
		actor.model.neckRotation.setFromAxisAngle(0.35F, new Vector3(1, 0, 0));
		// Four updates at one frame must leave a single 0.35-radian tilt about x, not 1.4 from
		// four turns stacked.
		for (int step = 0; step < 4; step++) angleAt(actor, 20);
		Vector3 up = actor.model.neck.worldRotation.transform(new Vector3(0, 1, 0));
		assertNear(0.35F, (float) Math.atan2(up.z, up.y));
	}

	@Test
	public void shiftMotionDelaysTheKeysAfterTheCurrentPose() {
		ModelInstance actor = actor();
		Motion shifted = new MotionInterpolator().shiftMotion(actor, wave(null), 4, false);
		// With delay 4, wave's last key at frame 10 ends at 15, and frameCount 16 counts frames 0
		// to 15.
		assertEquals(16, shifted.frameCount);
		assertEquals(15L, (long) shifted.boneFrames[3].frame);
		// The first key is for root, a bone wave itself has no keys for.
		assertEquals("root", shifted.boneFrames[0].name);
	}

	@Test
	public void bdef2VertexLiesBetweenItsBonesAndAVertexMorphMovesIt() {
		ModelData model = new ModelData();
		bone(model, "root", 0, 0, 0, -1);
		bone(model, "tip", 0, 10, 0, 0).position.set(2, 0, 0);
		updateAll(model);
		Morph lift = new Morph("lift", 1);
		lift.offsets.put(0, new Vector3(0, 0, 1));
		model.morphs.add(lift);
		PmxVertex base = new PmxVertex(0, 5, 0, 0, 0, 1, 0, 0, 1, new BoneWeightTwo(0, 1, 0.5F), true);
		PmxVertex out = new PmxVertex(base);
		// root keeps (0, 5, 0); tip gives (0, 5, 0) - (0, 10, 0) + (2, 10, 0) = (2, 5, 0); half of
		// each is (1, 5, 0).
		new VertexMorpher(model.bones, model.morphs).morph(base, out, 0, 0);
		assertNear(new Vector3(1, 5, 0), new Vector3(out.x, out.y, out.z));
		// At weight 1, lift's offset (0, 0, 1) is added before skinning; both bones only
		// translate, so the result moves by the same (0, 0, 1).
		lift.active = true;
		lift.weight = 1;
		new VertexMorpher(model.bones, model.morphs).morph(base, out, 0, 0);
		assertNear(new Vector3(1, 5, 1), new Vector3(out.x, out.y, out.z));
	}

	@Test
	public void oneThreadAndSeveralGiveTheSameVertices() throws Exception {
		ModelInstance actor = actor();
		PmxVertex[] vs = new PmxVertex[10];
		for (int i = 0; i < vs.length; i++)
			vs[i] = new PmxVertex(i, 5, 0, 0, 1, 0, 0, 0, 1, new BoneWeightTwo(0, 1, i / 10F), true);
		mesh(actor.model, vs);
		actor.model.bones.get(1).rotation.setFromAxisAngle(0.7F, new Vector3(1, 1, 0));
		updateAll(actor.model);
		actor.updateVertices(false, 0);
		float[] single = new float[30];
		for (int i = 0; i < 10; i++) {
			PmxVertex v = actor.model.vertices.get(i);
			single[i * 3] = v.x;
			single[i * 3 + 1] = v.y;
			single[i * 3 + 2] = v.z;
		}
		Settings.multiThread = true;
		Settings.threadCount = 3;
		// Zeroing first means the threaded update must write every vertex for the comparison to
		// pass.
		for (PmxVertex v : actor.model.vertices) v.x = v.y = v.z = 0;
		actor.updateVertices(false, 0);
		for (int i = 0; i < 10; i++) {
			PmxVertex v = actor.model.vertices.get(i);
			assertNear(new Vector3(single[i * 3], single[i * 3 + 1], single[i * 3 + 2]), new Vector3(v.x, v.y, v.z));
		}
		// stop ends the morph workers; the next update starts new ones
		ArrayList<Thread> workers = actor.morphThreads;
		actor.stop();
		for (Thread t : workers) {
			t.join(1000);
			assertFalse(t.isAlive());
		}
		// After stop, zeroed vertices must come back from a fresh update; single[27] is vertex 9's
		// x.
		for (PmxVertex v : actor.model.vertices) v.x = v.y = v.z = 0;
		actor.updateVertices(false, 0);
		actor.stop();
		assertNear(single[27], actor.model.vertices.get(9).x);
	}

	/** Waits for the worker threads of stopped schedulers and runtimes; none may be left. */
	private static void joinWorkers() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are picked by name prefix; each gets a second to end before the test fails
			// on it.
			if (t.getName().startsWith("CSmod")) {
				t.join(1000);
				assertFalse(t.getName(), t.isAlive());
			}
		}
	}

	@Test
	public void workerDropsRemovedActorsAtItsSetRateAndStopEndsEveryWorker() throws Exception {
		// A thread still running from an earlier test fails here, before this test starts its own.
		joinWorkers();
		ModelInstance stays = actor(), leaves = actor();
		mesh(stays.model, new PmxVertex(0, 5, 0, 0, 1, 0, 0, 0, 1, new BoneWeightSingle(1), true),
				new PmxVertex(1, 5, 0, 0, 1, 0, 0, 0, 1, new BoneWeightSingle(1), true));
		Settings.multiThread = true;
		Settings.threadCount = 2;
		TickScheduler scheduler = new TickScheduler(1000);
		scheduler.setFrameRate(10);
		// the leaving actor is in both lists, the other one only in the entity list
		scheduler.addEntity(stays);
		scheduler.addEntity(leaves);
		scheduler.addPendingEntity(leaves);
		leaves.removed = true;
		int frames = Settings.frameCounter;
		long start = System.nanoTime();
		scheduler.start();
		// Polls up to 200 times at 10 ms, about two seconds, for the disposal, then lets the
		// worker run 200 ms more.
		for (int i = 0; i < 200 && !leaves.stats.disposed; i++) Thread.sleep(10);
		Thread.sleep(200);
		scheduler.stop();
		joinWorkers();
		// For example, 450 ms elapsed allows 450 / 100 + 2 = 6 frames, by integer division.
		long elapsedMs = (System.nanoTime() - start) / 1000000;
		frames = Settings.frameCounter - frames;
		assertTrue(leaves.stats.disposed);
		assertFalse(stays.stats.disposed);
		// 10 frames a second: at most one frame per 100 ms
		assertTrue(frames + " frames in " + elapsedMs + " ms", frames >= 1 && frames <= elapsedMs / 100 + 2);
	}

	@Test
	public void kickKeepsEachArmsOwnRotationInItsUpperPose() {
		ModelInstance actor = actor();
		actor.lowerAnimation = wave(null);
		ModelData m = actor.model;
		// root fills neck, head and leftArm; only rightArm is the arm bone with a rotation of its
		// own.
		m.neck = m.head = m.leftArm = m.bones.get(0);
		m.rightArm = m.bones.get(1);
		m.neck.upperActive = true;
		m.rightArm.rotation.setFromAxisAngle(QUARTER, new Vector3(0, 0, 1));
		actor.idleState = ModelInstance.IdleState.Kick;
		actor.setTicks(1);
		new TickScheduler(30).updateEntity(actor);
		// The upper pose must still carry the arm's quarter turn about z: x maps to y.
		assertNear(new Vector3(0, 1, 0), m.rightArm.upperRotation.transform(new Vector3(1, 0, 0)));
	}

	@Test
	public void bufferedPoseIsWhatTheRendererGets() {
		Settings.softCalcEnabled = false;
		ModelInstance actor = actor();
		TickScheduler scheduler = new TickScheduler(30);
		scheduler.addEntity(actor);
		Bone arm = actor.model.bones.get(1);
		arm.position.set(1, 0, 0);
		updateAll(actor.model);
		actor.setFrames(4);
		scheduler.bufferPoses();
		// After frame 4 the pointer reads 3 and buffer 1 holds the arm at its rest (0, 10, 0)
		// moved by (1, 0, 0).
		assertEquals(3, actor.currentPointer());
		assertEquals(1, actor.renderBuffer);
		assertNear(new Vector3(1, 10, 0), arm.bufferPositions[actor.renderBuffer]);
		actor.setFrames(8);
		scheduler.bufferPoses();
		assertEquals(7, actor.currentPointer());
		// After frame 8 the pointer reads 7, one less than the frame again, and buffer 1 is no
		// longer marked ready.
		assertFalse(actor.bufferReady[1]);
	}

	@Test
	public void subModelFollowsItsAnchorAndItsItemsComeAndGo() {
		ModelInstance actor = actor();
		actor.lowerAnimation = wave(null);
		SubModel sword = new SubModel();
		bone(sword, "grip", 0, 0, 0, -1);
		bone(sword, "blade", 0, 3, 0, 0);
		Item item = new Item(267);
		sword.item = item;
		sword.items.add(item);
		sword.anchor = actor.model.bones.get(1);
		actor.addModel(sword);
		assertTrue(actor.containsItem(item));
		assertTrue(actor.model.items.contains(item));
		// Moving root to z 5 takes the anchor arm to (0, 10, 5); wave's key at frame 0 is the
		// identity, so the arm stands straight.
		actor.model.bones.get(0).position.set(0, 0, 5);
		actor.setFrames(0);
		new TickScheduler(30).updateEntity(actor);
		// blade is 3 above grip, which follows the arm: (0, 10 + 3, 5).
		assertNear(new Vector3(0, 13, 5), sword.bones.get(1).worldPosition);
		// a second sub-model follows its own anchor too
		SubModel shield = new SubModel();
		bone(shield, "grip", 0, 0, 0, -1);
		bone(shield, "rim", 0, 2, 0, 0);
		shield.anchor = actor.model.bones.get(0);
		actor.addModel(shield);
		new TickScheduler(30).updateEntity(actor);
		// The shield follows root at (0, 0, 5), so its rim two units up lands at (0, 2, 5).
		assertNear(new Vector3(0, 2, 5), shield.bones.get(1).worldPosition);
		actor.removeModel(sword);
		assertFalse(actor.containsItem(item));
		assertFalse(actor.model.items.contains(item));
	}
}
