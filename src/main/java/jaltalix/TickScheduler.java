/*
 * Runs model animation once per frame on its own thread. Each frame it drops entities whose world
 * was removed and advances each remaining entity's lower-body frame counter and upper-body tick
 * counter. It then copies the matching keyframes into the bones and updates bones, spheres and
 * sub-models. After that it may run a physics step, and then either recomputes vertices or copies
 * poses into a three-slot render buffer. The entity lists are guarded by the scheduler's own
 * monitor: the worker holds it for a whole frame, and the synchronized add, replace and stop
 * methods share it. start launches the worker and a watchdog timer, stop ends both, and
 * setFrameRate sets how long each frame is padded by a busy wait.
 */
package jaltalix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;

public class TickScheduler {

	/**
	 * Frame rate defaults to 30 when Settings.fpsMode is 0 and 60 otherwise; the constructor
	 * overwrites it.
	 */
	private int frameRate = Settings.fpsMode == 0 ? 30 : 60;
	/**
	 * This is written by setFrameRate and read by the worker's busy wait on another thread;
	 * volatile makes a new rate take effect on the next frame. At 60 fps it holds 16,666,666 ns.
	 */
	private volatile long frameDurationNanos;
	/**
	 * The worker steps every entity in this list each frame, in list order.
	 */
	private ArrayList<ModelRuntime> entities = new ArrayList<ModelRuntime>();
	/**
	 * Entities are added here by addPendingEntity and taken out when their world is removed; the
	 * frame loop does not step them.
	 */
	private ArrayList<ModelRuntime> pendingEntities = new ArrayList<ModelRuntime>();
	/**
	 * Set by requestRebuild and consumed by the next physicsStep, which empties the physics space
	 * and adds the entities back.
	 */
	private boolean rebuildPending = false;
	public static int instanceCount = 0;
	/**
	 * A non-null value marks the scheduler as started; start and stop both test it, and no task is
	 * scheduled on it.
	 */
	private Timer workerTimer = null;
	private Timer watchdogTimer = null;
	private InterruptTask watchdog = null;

	/**
	 * The given rate replaces the field's default and also sets the frame duration.
	 */
	public TickScheduler(int rate) {
		setFrameRate(rate);
	}

	/**
	 * Steps one entity directly, without taking the scheduler's lock that the worker holds.
	 */
	public void updateEntity(ModelRuntime entity) {
		stepEntity(entity);
	}

	/**
	 * AnimationProcessor - Calculate Model/Entity Pose based on Keyframes and Time.
	 */
	private class WorkerLoop implements Runnable {
		private TickScheduler owner;
		private int lapCount = 0;
		private int frameIndex = 0;
		private volatile int state = 0; // values above 2 end the loop

		public WorkerLoop(TickScheduler owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// Only InterruptTask.requestStop sets the state to 3; the loop sees it at the next
			// check, after the current frame has finished.
			while (state <= 2) {
				// StartTime paces the whole frame. CalcTime times only the animation part, and
				// because it is taken before the lock, any wait for the lock is counted too.
				final long StartTime = System.nanoTime();
				final long CalcTime = System.nanoTime();
				// The frame's work holds the scheduler, so the game thread does not add to or clear
				// the lists while they are scanned.
				synchronized (owner) {
					// Removals are collected first and applied after the scan, because removing
					// while walking by index would skip the entry that follows each removed one.
					ArrayList<ModelRuntime> rmlist = new ArrayList<ModelRuntime>();
					for (int i = 0; i < owner.entities.size(); i++) {
						ModelRuntime entity = owner.entities.get(i);
						// A disabled entity whose world is removed is neither disposed nor
						// dropped.
						if (entity.world.removed && !entity.stats.disabled) {
							entity.world.dispose();
							rmlist.add(entity);
						}
					}
					for (final ModelRuntime entity : rmlist) {
						// ArrayList.remove(Object) does nothing when the entity is absent, so an
						// entity that was never pending is handled.
						owner.pendingEntities.remove(entity);
						owner.entities.remove(entity);
					}
					for (int i = 0; i < owner.entities.size(); i++) {
						final ModelRuntime entity = owner.entities.get(i);
						owner.stepEntity(entity);
					}
					// ROUND_HALF_UP: 2.5 ms reports as 3, 2.49 ms as 2.
					Settings.animationTimeMs = new BigDecimal((System.nanoTime() - CalcTime) * 0.000001).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
					// Physics runs after the keyframe poses are written, and vertex calculation or
					// buffering comes last so that it sees the final pose.
					if (Settings.physicsEnabled)
						owner.physicsStep();
					if (Settings.softCalcEnabled)
						owner.softCalc();
					else
						owner.bufferPoses();

					// The counter grows by one per completed frame, including frames with no
					// entities.
					Settings.frameCounter++;
				}

				// busy wait until the frame time is used up
				while (System.nanoTime() - StartTime < frameDurationNanos)
					;
			}
		}

		/**
		 * This returns whichever thread calls it, which is the loop thread only when called from
		 * inside run.
		 */
		public Thread getCurrentThread() {
			return Thread.currentThread();
		}

		public int getState() {
			return state;
		}

		public void setState(int i) {
			state = i;
		}
	}

	/**
	 * First the lower animation index (frames) and the upper index (ticks) are chosen, handling
	 * reset, loop and end. Then keyframes at those indices are written into the bones, idle look
	 * and arm rotations are applied, and the bones are updated before and after the spheres.
	 * Sub-models are posed next, and lastTime is recorded for vertex calculation.
	 */
	private void stepEntity(ModelRuntime entity) {
		// start is called before the disabled check, so disabled entities still reach it.
		entity.start(entity);

		int frames = 0;
		int ticks = 0;

		if (entity.stats.disabled || entity.world.lowerAnimation == null)
			return;

		// In sync play the frame comes from the shared PhysicsWorld counter, not the entity's own,
		// and ticks stays 0.
		if (entity.stats.syncPlay) {
			frames = PhysicsWorld.instance.currentFrame;
			// The End packet goes out once: only when the shared frame has passed the last frame
			// and this client's user is both the sync owner and the entity's owner. syncPlayEnded
			// then blocks any repeat.
			if (!Settings.syncPlayEnded && PhysicsWorld.instance.currentFrame > entity.world.lowerAnimation.lastFrame
					&& Settings.syncPlayActive == true
					&& PhysicsWorld.instance.syncOwnerName.equals(ModContainer.settings.username)
					&& entity.world.ownerName.equals(ModContainer.settings.username)) {
				Packet packet = null;
				packet = new Packet(ModContainer.settings.username, "", "", Packet.PacketType.SyncPlay.getId());
				packet.playState = Packet.PlayState.End.getId();

				Settings.syncPlayEnded = true;
				ModContainer.registry.send(Minecraft.func_71410_x().field_71439_g.field_71174_a.func_147298_b(), packet);
				Settings.syncPlayStarted = false;
				Settings.syncPlayTarget = null;
			}
		} else {

			// A frame reset starts the lower animation from 0, and a Sleep action also requests a
			// physics rebuild.
			if (entity.stats.resetFrames) {
				ModelInstance.ActionType actionType = entity.world.action;

				if (actionType == ModelInstance.ActionType.Sleep)
					requestRebuild();

				frames = 0;
				entity.setFrames(0);
				entity.stats.resetFrames = false;
				entity.resetStats();
			} else {
				// Without looping, frames stays past lastFrame. When it is not below a bone's
				// keyframe count, no keyframe is applied and the bone keeps its earlier values.
				if (entity.getFrames() > entity.world.lowerAnimation.lastFrame) {
					if (entity.world.idleState == ModelInstance.IdleState.Idles) {
						entity.world.idleState = ModelInstance.IdleState.None;
						entity.world.idleTimer = 0;
					}

					if (entity.stats.loopFrames) {
						entity.setFrames((int) entity.world.lowerAnimation.loopStartFrame);
						entity.resetStats();
					} else {
						// The upper animation is marked finished and the entity idles.
						if (entity.stats.upperPlaying && entity.world.upperAnimation == null) {
							entity.stats.upperPlaying = false;
							entity.stats.upperLocked = false;
							entity.stats.idle = true;
						}
					}
				}
				frames = entity.getFrames();
			}

			if (entity.stats.resetTicks) {
				ticks = 0;
				entity.setTicks(0);
				entity.stats.resetTicks = false;
			} else {
				// An unlocked, playing upper animation past its last frame either loops back to
				// loopStartFrame or ends. Ending sets clearUpper, which the bone loop and the
				// block after it act on in this same step.
				if (!entity.stats.upperLocked && entity.world.upperAnimation != null && entity.stats.upperPlaying
						&& entity.getTicks() > entity.world.upperAnimation.lastFrame) {
					if (entity.stats.loopTicks) {
						entity.setTicks((int) entity.world.upperAnimation.loopStartFrame);
						entity.resetStats();
					} else {
						entity.stats.upperPlaying = false;
						entity.stats.idle = true;
						entity.world.clearUpper = true;
					}
				}
				ticks = entity.getTicks();
			}
		}
		if (entity.stats.disabled) {
			return;
		}
		Keyframe keyframe;
		Keyframe tickKeyframe;
		ModelData model = entity.getModel();

		// With no model the counters have still been updated, but lastTime is not.
		if (model == null)
			return;

		for (int j = 0; j < model.bones.size(); j++) {
			final Bone bone = model.bones.get(j);
			if (bone == null)
				continue;
			// When the tick counter is at 0 and keepUpperPose is off, every bone's upper pose is
			// replaced with new zeroed objects before keyframes are applied.
			if (!entity.world.keepUpperPose && entity.getTicks() == 0) {
				bone.upperRotation = new Quaternion2();
				bone.upperPosition = new Vector3();
				bone.upperRawPosition = new Vector3();
				bone.upperActive = false;
			}
			keyframe = null;
			if (bone.lowerKeyframes != null && bone.lowerKeyframes.size() > frames)
				keyframe = bone.lowerKeyframes.get(frames);
			// With physics on, only bones in physicsMode 0 take the lower keyframe, and the rest
			// are left to physics. Bones of type 4 take rotation only; the position is stored
			// scaled and unscaled (raw).
			if (keyframe != null && (!Settings.physicsEnabled || (Settings.physicsEnabled && bone.physicsMode == 0))) {
				bone.rotation.set(keyframe.rotationQuat);
				bone.baseRotation.set(keyframe.rotationQuat);
				if (bone.type != 4) {
					bone.position.set(bone.scale.apply(keyframe.position));
					bone.rawPosition.set(keyframe.position);
					bone.basePosition.set(bone.scale.apply(keyframe.position));
				}
			}
			// clearUpper must be seen here before it is reset below, so every bone drops its upper
			// keyframes and look rotation in this step.
			if (entity.world.clearUpper) {
				bone.upperActive = false;
				bone.upperKeyframes = null;
				bone.lookRotation = null;
			} else if (bone.upperKeyframes != null && bone.upperKeyframes.size() > ticks) {
				tickKeyframe = bone.upperKeyframes.get(ticks);
				// With physics on, bones in physicsMode 2 skip the upper keyframe, while modes 0
				// and 1 take it.
				if (tickKeyframe != null && (!Settings.physicsEnabled || (Settings.physicsEnabled && bone.physicsMode != 2))) {
					bone.upperRotation.set(tickKeyframe.rotationQuat);
					bone.upperBaseRotation.set(tickKeyframe.rotationQuat);
					if (bone.type != 4) {
						bone.upperPosition.set(bone.scale.apply(tickKeyframe.position));
						bone.upperRawPosition.set(tickKeyframe.position);
						bone.upperBasePosition.set(bone.scale.apply(tickKeyframe.position));
					}
					bone.upperActive = true;
				}
			}
		}

		if (entity.world.upperAnimation != null) {
		}

		// This runs after the bone loop, so the upper data is cleared only once every bone has let
		// go of it.
		if (entity.world.clearUpper) {
			entity.model.resetPose();
			entity.world.clearUpper = false;
			entity.world.upperAnimation = null;
			entity.world.upperAnimationData = null;
			entity.world.animationChanged = true;
		}

		// Only neck and leftArm are checked, but head, rightArm, eyes and body are also
		// dereferenced and must be present.
		if (entity.world.action != ModelInstance.ActionType.Sleep && entity.stats.idle && model.neck != null
				&& model.leftArm != null) {
			// Idle posing snaps yaw and pitch to their targets at once, with no blending.
			model.currentYaw = model.targetYaw;
			model.currentPitch = model.targetPitch;
			// Note the operand order: the neck's base rotation is on the left of neckRotation,
			// while armRotation is on the left of the arm's base rotation.
			if (!model.neck.upperActive) {
				model.neck.rotation.set(model.neck.baseRotation.copy().multiply(model.neckRotation));
				model.leftArm.rotation.set(model.armRotation.copy().multiply(model.leftArm.baseRotation));
			} else {
				// During a Kick, or while a pending action is still running, the upper rotations
				// copy the current lower ones. For example, with actionLength 20, actionPending is
				// cleared once getActionTime() reaches 19.
				if (entity.world.idleState == ModelInstance.IdleState.Kick
						|| (entity.world.getActionTime() < entity.world.actionLength && entity.world.actionPending)) {
					model.neck.upperRotation.set(model.neck.rotation);
					model.head.upperRotation.set(model.head.rotation);
					model.leftArm.upperRotation.set(model.leftArm.rotation);
					model.rightArm.upperRotation.set(model.rightArm.rotation);
					if (entity.world.idleState != ModelInstance.IdleState.Kick && entity.world.actionPending
							&& entity.world.getActionTime() >= entity.world.actionLength - 1) {
						entity.world.actionPending = false;
					}
				} else {
					// Eye look rotations are created on first use, since clearUpper sets them to
					// null.
					if (model.leftEye.lookRotation == null)
						model.leftEye.lookRotation = new Quaternion2();
					if (model.rightEye.lookRotation == null)
						model.rightEye.lookRotation = new Quaternion2();

					model.leftEye.lookRotation.set(model.leftLookRotation);
					model.rightEye.lookRotation.set(model.rightLookRotation);

					model.neck.upperRotation.set(model.neck.upperBaseRotation.copy().multiply(model.neckRotation));
					model.leftArm.upperRotation.set(model.armRotation.copy().multiply(model.leftArm.upperBaseRotation));
					model.body.rotation.set(model.bodyRotation.copy().multiply(model.body.baseRotation));
				}
			}
		}

		// Each update pass gets a new empty list, so entries from one pass do not carry into the
		// next. The bones are updated again after the spheres.
		ArrayList doneFather = new ArrayList();
		for (int j = 0; j < model.bones.size(); j++) {
			final Bone bone = model.bones.get(j);
			bone.update(model, doneFather);
		}

		for (int j = 0; j < model.spheres.size(); j++) {
			// An exception from one sphere is printed, and the remaining spheres are still
			// updated.
			try {
				final Sphere sphere = model.spheres.get(j);
				sphere.update(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		doneFather = new ArrayList();
		for (int j = 0; j < model.bones.size(); j++) {
			final Bone bone = model.bones.get(j);
			bone.update(model, doneFather);
		}

		doneFather = new ArrayList();
		if (Settings.subModelsEnabled) {
			for (int j = 0; j < entity.renderObjects.size(); j++) {
				SubModel subModel = entity.renderObjects.get(j);

				// Each sub-model needs at least one bone, because bone 0 is read unconditionally.
				// When an anchor is set, that root bone follows the anchor's world position and
				// rotation.
				final Bone rootBone = subModel.bones.get(0);
				if (subModel.anchor != null) {
					rootBone.position.set(subModel.anchor.worldPosition);
					rootBone.rotation.set(subModel.anchor.worldRotation);
					subModel.anchored = true;
				}

				// Sub-model bones from index 1 take the upper keyframe into both base and upper
				// fields. They skip only physicsMode 2, whether or not physics is on.
				for (int k = 1; k < subModel.bones.size(); k++) {
					final Bone bone = subModel.bones.get(k);
					if (bone.upperKeyframes != null && bone.upperKeyframes.size() > ticks) {
						tickKeyframe = bone.upperKeyframes.get(ticks);
						if (tickKeyframe != null && bone.physicsMode != 2) {
							bone.position.set(bone.scale.apply(tickKeyframe.position));
							bone.basePosition.set(bone.scale.apply(tickKeyframe.position));
							bone.rotation.set(tickKeyframe.rotationQuat);
							bone.baseRotation.set(tickKeyframe.rotationQuat);
							bone.upperRotation.set(tickKeyframe.rotationQuat);
							bone.upperBaseRotation.set(tickKeyframe.rotationQuat);
						}
					}
				}

				for (int k = 0; k < subModel.bones.size(); k++) {
					final Bone bone = subModel.bones.get(k);
					bone.update(subModel, doneFather);
				}
			}
		}

		// lastTime follows ticks while an upper animation is set, and frames otherwise; softCalc
		// passes it to updateVertices.
		if (entity.world.upperAnimation != null) {
			entity.lastTime = ticks;
		} else {
			entity.lastTime = frames;
		}
	}

	/**
	 * snapshotPose - copies the calculated pose of every bone into the given
	 * buffer slot
	 */

	public void snapshotPose(ModelData model, int nbuffer) {
		// New Transform, Vector3 and Quaternion2 objects are stored in the slot each time, so the
		// objects held in other slots are not written over. nbuffer must be within the buffer
		// arrays; bufferPoses passes 0 to 2.
		for (Bone bone : model.bones) {
			Transform transform = new Transform();
			bone.writeTransform(transform, model.bones);
			bone.bufferTransforms[nbuffer] = transform;

			bone.bufferPositions[nbuffer] = new Vector3(bone.worldPosition);
			bone.bufferRotations[nbuffer] = new Quaternion2(bone.worldRotation);
		}
	}

	public void physicsStep() {
		final long PhysicsTime = System.nanoTime();
		// A rebuild re-adds every enabled entity with physicsId -1, including ones that are not
		// marked dirty.
		if (rebuildPending) {
			PhysicsWorld.instance.reset();
			PhysicsWorld.instance.space.clear();
			for (int i = 0; i < entities.size(); i++) {
				ModelRuntime entity = entities.get(i);
				if (entity.physicsId != -1 || entity.stats.disabled)
					continue;
				PhysicsWorld.instance.space.add(entity.model, entity.world.physicsState);
			}
			rebuildPending = false;
		}
		for (int j = 0; j < entities.size(); j++) {
			ModelRuntime entity = entities.get(j);
			ModelInstance world = entities.get(j).world;
			if (!world.physicsDirty || world.stats.disabled || world.model == null)
				continue;
			// The dirty flag is cleared before the physics check, so an entity marked dirty while
			// physics is off is not added once physics is turned back on.
			world.physicsDirty = false;
			if (!Settings.physicsEnabled || world.physicsId != -1)
				continue;
			PhysicsWorld.instance.space.add(world.model, world.physicsState);
		}
		if (Settings.physicsDebug) {
		}
		PhysicsWorld.instance.step();

		// The physics time is rounded half up to whole milliseconds, as the animation time is.
		Settings.physicsTimeMs = new BigDecimal((System.nanoTime() - PhysicsTime) * 0.000001).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	public void bufferPoses() {
		if (Settings.softCalcEnabled) {
			return;
		}
		for (int i = 0; i < entities.size(); i++) {
			ModelRuntime entity = entities.get(i);
			if (entity.stats.disabled) {
				continue;
			}

			// The counters are taken one below their current value and clamped at 0, so 5 gives 4
			// and 0 gives 0.
			long ticks = entity.getTicks() - 1;
			long frames = entity.getFrames() - 1;

			if (ticks < 0) {
				ticks = 0;
			}
			if (frames < 0) {
				frames = 0;
			}
			long faceP = 0;
			// The face frame follows ticks only when the upper animation controls the face;
			// otherwise it follows frames.
			if (entity.world.upperAnimation != null && entity.world.upperAnimation.controlsFace) {
				faceP = ticks;
			} else {
				faceP = frames;
			}

			// Slots cycle 0, 1, 2, 0. Starting after renderBuffer and trying two slots means the
			// slot being rendered is never written. With renderBuffer 1, slot 2 is tried, then
			// slot 0; if both are ready, this frame is not buffered.
			int nbuffer = entity.world.renderBuffer;

			if (nbuffer != 2)
				nbuffer += 1;
			else
				nbuffer = 0;
			// fill the next buffer that is not marked ready, trying at most two of them
			for (int j = 0; j < 2; j++) {
				if (!entity.world.bufferReady[nbuffer]) {
					// The write lock is held while the slot is filled and marked ready.
					entity.world.bufferLocks[nbuffer].writeLock().lock();
					snapshotPose(entity.model, nbuffer);
					if (Settings.subModelsEnabled) {
						for (int k = 0; k < entity.renderObjects.size(); k++) {
							SubModel subModel = entity.renderObjects.get(k);
							snapshotPose(subModel, nbuffer);
						}
					}
					entity.world.bufferFrames[nbuffer] = (int) frames;
					entity.world.bufferFaceFrames[nbuffer] = faceP;
					entity.world.bufferReady[nbuffer] = true;
					entity.world.bufferLocks[nbuffer].writeLock().unlock();
					break;
				} else {
					if (nbuffer != 2)
						nbuffer += 1;
					else
						nbuffer = 0;
				}
			}
		}
	}

	/**
	 * Vertices are rebuilt from lastTime only for enabled entities with vertices, yet every entity
	 * that has renderData is marked for upload.
	 */
	public void softCalc() {
		final long softCALCtime = System.nanoTime();
		for (int i = 0; i < entities.size(); i++) {
			ModelRuntime entity = entities.get(i);
			if (!entity.world.stats.disabled && entity.model != null && entity.model.vertices.size() > 0) {
				entity.updateVertices(true, entity.lastTime);
			}

			if (entity.world.renderData != null)
				entity.world.renderData.needsUpload = true;
		}
		Settings.softCalcTimeMs = new BigDecimal((System.nanoTime() - softCALCtime) * 0.000001).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	/**
	 * Each run of this timer task interrupts the worker thread. requestStop instead sets the
	 * worker's state to 3 so that its loop exits.
	 */
	private class InterruptTask extends TimerTask {
		private WorkerLoop worker;
		private Thread thread;

		public InterruptTask(WorkerLoop worker, Thread thread) {
			this.worker = worker;
			this.thread = thread;
		}

		public void requestStop() {
			worker.setState(3);
		}

		@Override
		public void run() {
			thread.interrupt();
		}
	}

	/**
	 * Only the first call does anything. It starts the named worker thread and schedules the
	 * watchdog with no delay, every 100 ms.
	 */
	public void start() {
		if (workerTimer == null) {
			workerTimer = new Timer();
			WorkerLoop loop = new WorkerLoop(this);
			Thread thread = new Thread(loop);
			thread.setName("CSmod AP-Thread");
			thread.start();
			if (watchdogTimer == null) {
				watchdogTimer = new Timer();
			}
			watchdog = new InterruptTask(loop, thread);
			watchdogTimer.schedule(watchdog, 0, 100);
		}
	}

	/**
	 * Being synchronized, this waits for the worker to finish its current frame. It then stops and
	 * drops all entities and requests the loop's exit before cancelling the watchdog.
	 */
	public synchronized void stop() {
		if (workerTimer == null) {
			return;
		}
		workerTimer.cancel();
		workerTimer.purge();
		// The dropped entities are stopped too, which ends their morph workers.
		for (int i = 0; i < entities.size(); i++) {
			entities.get(i).stop();
		}
		entities.clear();

		if (watchdogTimer == null) {
			return;
		}
		watchdog.requestStop();
		watchdogTimer.cancel();
		watchdogTimer.purge();
	}

	/**
	 * The new entity takes the old one's slot, so the stepping order is kept.
	 */
	public synchronized boolean replaceEntity(ModelRuntime oldEntity, ModelRuntime entity) {
		try {
			try {
				// If oldEntity is absent, indexOf gives -1 and set throws; this is logged, and
				// false is returned.
				entities.set(entities.indexOf(oldEntity), entity);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		} finally {
		}
	}

	/**
	 * This returns true even if add threw. A duplicate is accepted, and the entity is then stepped
	 * once for each time it appears.
	 */
	public synchronized boolean addEntity(ModelRuntime entity) {
		try {
			try {
				entities.add(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} finally {
		}
	}

	/**
	 * This returns add's result, or false if add threw.
	 */
	public synchronized boolean addPendingEntity(ModelRuntime entity) {
		boolean result = false;
		try {
			try {
				result = pendingEntities.add(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		} finally {
		}
	}

	/**
	 * This only sets the flag; the rebuild happens at the next physicsStep, inside the worker's
	 * frame.
	 */
	public void requestRebuild() {
		rebuildPending = true;
	}

	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * For example, 60 gives (1000 / 60) × 1,000,000 = 16,666,666.67, and the cast truncates it to
	 * 16,666,666 ns. The method always returns true.
	 */
	public boolean setFrameRate(int i) {
		frameRate = i;
		frameDurationNanos = (long) ((Double.valueOf(1000) / Double.valueOf(frameRate)) * 1000000); // We calculate the
																									// frame length in
																									// nano for better
																									// precision.

		return true;
	}
}
