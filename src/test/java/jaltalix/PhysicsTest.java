package jaltalix;

import static org.junit.Assert.*;

import java.util.ArrayList;

import jaltalix.jni.CS_Bullet;
import org.junit.Test;

/** Job 13: bodies of a hand-made model through CS_Bullet and its native stand-in. */
public class PhysicsTest {
	private static Bone bone(String name, float y, int parent, int index) {
		return new Bone(new BoneRecord(name, name, new float[] {0, y, 0}, parent, 0, 0, -1, null, -1, 0, null, null, null, 0),
				index);
	}

	private static RigidBody body(int bone, int mode, float y) {
		RigidBody rb = new RigidBody("rb" + bone);
		rb.boneIndex = bone;
		rb.physicsMode = (byte) mode;
		rb.groupIndex = mode == 0 ? 1 : 0;
		rb.mass = rb.linearDamping = 1;
		rb.collisionMask = 1;
		rb.angularDamping = 0.5f;
		rb.translation.set(0, y, 0);
		return rb;
	}

	private static void animate(ModelData m) {
		ArrayList done = new ArrayList();
		for (Bone b : m.bones) b.update(m, done);
	}

	@Test
	public void simulatedBoneFallsOnceAddedAndStopsWhenCleared() throws Exception {
		assertTrue("libCS_Bullet not found on java.library.path", CS_Bullet.available);
		ModelData m = new ModelData();
		Bone root = bone("root", 10, -1, 0), hair = bone("hair", 8, 0, 1);
		m.bones.add(root);
		m.bones.add(hair);
		root.children.add(1);
		RigidBody kinematic = body(0, 0, 10), simulated = body(1, 1, 7);
		m.rigidBodies.add(kinematic);
		m.rigidBodies.add(simulated);
		animate(m);

		// the world's physics step puts the actor's model in the space once and steps it
		PhysicsWorld.instance = new PhysicsWorld();
		PhysicsWorld.instance.bullet = new CS_Bullet();
		PhysicsWorld.instance.bullet.init();
		// every world's worker steps the space too while physics is on: only this test's steps count
		PhysicsWorld.instance.scheduler.stop();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("CSmod AP-Thread")) t.join(1000);
		ModelInstance actor = new ModelInstance("Steve");
		actor.model = m;
		TickScheduler scheduler = new TickScheduler(30);
		scheduler.addEntity(actor);
		Settings.physicsEnabled = true;

		float lastY = hair.worldPosition.y;
		for (int i = 0; i < 5; i++) {
			root.position.set(i, 0, 0); // the animation moves the root
			animate(m);
			scheduler.physicsStep();
			assertTrue(hair.worldPosition.y < lastY);
			lastY = hair.worldPosition.y;
			assertEquals(0, hair.worldPosition.x, 1e-4); // free fall: it leaves its moving parent
		}
		// the next animation pass keeps the bone where physics put it
		Vector3 w = hair.worldPosition.copy();
		animate(m);
		assertEquals(0, w.distance(hair.worldPosition), 1e-4);
		assertEquals(0, hair.worldPosition.x, 1e-4);
		// 5 semi-implicit steps of 1/30 s under -98 units/s^2: 15 g dt^2 = 1.63 undamped, less damped
		assertTrue(8 - lastY > 1.2f && 8 - lastY < 1.63f);

		Settings.physicsEnabled = false;
		// cleared, the space moves the bone no more
		PhysicsWorld.instance.space.clear();
		PhysicsWorld.instance.step();
		animate(m);
		assertEquals(0, w.distance(hair.worldPosition), 1e-4);
	}
}
