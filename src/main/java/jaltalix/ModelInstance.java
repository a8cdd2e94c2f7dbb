package jaltalix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One player's actor: its model, the motions on it and the three pose slots the worker fills and
 * the renderer reads. The actor is its own world.
 */
public class ModelInstance extends ModelRuntime {
	/** What the player does; the lower motion is Animations/<name>.vmd. Stand is the default. */
	public enum ActionType {
		Stand, Walk, Sneak, Sleep
	}

	public enum IdleState {
		None, Idles, Kick
	}

	public class LoadState {
		public boolean loading = true;
	}

	public final String ownerName;
	public LoadState state = new LoadState();
	/** -1 while the model is fine; 1 missing file, 2 unreadable file. */
	public int errorCode = -1;
	public boolean removed = false;
	public RenderHandle renderData;
	public ArrayList<SubModel> subModels = renderObjects;

	public ActionType action = null;
	public IdleState idleState = IdleState.None;
	public int idleTimer = 0;
	public int actionLength = 0;
	public boolean actionPending = false;
	public Motion motion;
	public Motion lowerAnimation;
	public Motion upperAnimation;
	public Object upperAnimationData;
	public Motion blendMotion;
	public Object extraData;
	public boolean clearUpper = false;
	public boolean keepUpperPose = false;
	public boolean animationChanged = false;
	public boolean resetRestPose = false;
	public boolean showItem = true;
	public boolean leftHanded = false;
	public boolean physicsDirty = true;
	public int physicsState = 0;
	/** Face frame for the alpha morphs of renderPlayerSimple. */
	public long simpleFaceFrame = 0;
	public int lastFrame = 0;
	public int lostFrames = 0;

	public int renderBuffer = 0;
	public boolean[] bufferReady = new boolean[3];
	public int[] bufferFrames = new int[3];
	public long[] bufferFaceFrames = new long[3];
	public ReadWriteLock[] bufferLocks = { new ReentrantReadWriteLock(), new ReentrantReadWriteLock(),
			new ReentrantReadWriteLock() };
	private HashMap<ActionType, Motion> motions = new HashMap<ActionType, Motion>();

	public ModelInstance(String ownerName) {
		this.ownerName = ownerName;
		this.world = this;
	}

	/**
	 * Loads the model that CS.txt names; errors set errorCode. Ends loading either way.
	 */
	public void load() {
		File file = new File(ModContainer.modsPath + "/JaltaLix/models/" + ModContainer.settings.model.trim());
		try {
			if (!file.isFile()) {
				errorCode = 1;
				PhysicsWorld.instance.logMessage("Model not found: " + file);
			} else {
				model = ModelLoader.instance.loadModel(file);
				setAction(ActionType.Stand);
			}
		} catch (Exception e) {
			errorCode = 2;
			PhysicsWorld.instance.logMessage("Can't load model " + file + ": " + e);
		}
		state.loading = false;
	}

	/**
	 * Puts Animations/<action>.vmd on as the looping lower motion; with no such file the model
	 * goes back to its rest pose.
	 */
	public void setAction(ActionType action) {
		if (this.action == action) return;
		this.action = action;
		Motion m = motions.get(action);
		File file = new File(ModContainer.modsPath + "/JaltaLix/Animations/" + action.name() + ".vmd");
		if (m == null && file.isFile()) {
			try {
				m = ModelLoader.instance.loadMotion(file);
				motions.put(action, m);
			} catch (Exception e) {
				PhysicsWorld.instance.logMessage("Can't load motion " + file + ": " + e);
			}
		}
		MotionInterpolator interpolator = new MotionInterpolator();
		if (m != null && interpolator.applyMotion(this, m, false)) {
			if (!m.cameraFrames.isEmpty() && interpolator.interpolateCameraFrames(model, m)) model.camera = m.interpolatedCameraFrames;
			motion = m;
			lowerAnimation = m;
			stats.resetFrames = true;
		} else {
			lowerAnimation = null;
			for (Bone b : model.bones) b.lowerKeyframes = null;
			model.resetPose();
		}
	}

	/**
	 * Moves the renderer to the newest ready pose slot, frees the slot it leaves and returns the
	 * frame of the slot it reads.
	 */
	public int currentPointer() {
		int newest = renderBuffer;
		for (int i = 0; i < 3; i++) {
			if (bufferReady[i] && (!bufferReady[newest] || bufferFrames[i] > bufferFrames[newest])) newest = i;
		}
		if (newest != renderBuffer) {
			bufferReady[renderBuffer] = false;
			renderBuffer = newest;
		}
		return bufferFrames[renderBuffer];
	}

	public int getActionTime() {
		return getTicks();
	}

	/**
	 * The texture folder under JaltaLix/textures that CS.txt names.
	 */
	public String getTexturePath() {
		return ModContainer.settings.textures.trim();
	}

	/**
	 * Stops the frame timers; the render thread frees renderData.
	 */
	public void dispose() {
		stop();
		stats.disposed = true;
	}
}
