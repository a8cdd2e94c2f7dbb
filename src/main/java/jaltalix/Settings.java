package jaltalix;

/**
 * The mod's switches, read from CS.txt (ModContainer.loadMyConfig) or set at run time, and the
 * timings the worker measures.
 */
public class Settings {
	// CS.txt
	public static String bgm = "";
	public static boolean enable = true;
	public static boolean physicsPending = false;
	public static boolean physicsEnabled = false;
	public static boolean autoReload = false;
	public static boolean hardCalc = false;
	public static boolean drawFirstPerson = false;
	public static int autoSwitch = 0;
	public static float speed = 1.0F;
	public static float cameraRotation = 0.0F;
	public static float cameraDistance = 0.0F;
	/** Per-axis model scale from size:, null for none. */
	public static Vector3 scale = null;
	/** Set when the custombuki mod is loaded: its items are drawn through it. */
	public static boolean customItems = false;

	// animation and deformation
	/** 0 runs the animation at 30 frames a second, otherwise at 60. */
	public static int fpsMode = 0;
	/** Vertices are deformed on the worker each frame; otherwise only poses are buffered. */
	public static boolean softCalcEnabled = true;
	public static boolean multiThread = false;
	public static int threadCount = 2;
	public static boolean subModelsEnabled = true;
	public static boolean includeSubModels = false;
	public static boolean lockModedJoints = false;
	public static boolean physicsDebug = false;

	// drawing
	public static boolean toonEnabled = true;
	public static boolean multiTexture = true;
	public static boolean lazyLoad = false;
	public static boolean drawSkeleton = false;
	public static boolean mirrored = true;
	public static int maxLoadPerFrame = 4;
	/** Direction towards the light, for the toon coordinate. */
	public static Vector3 light = new Vector3(0.5F, 1.0F, -0.5F);
	public static boolean useFixedYaw = false;
	public static float fixedYaw = 0.0F;
	public static Vector3 offset = null;

	// sync play
	public static boolean syncPlayActive = false;
	public static boolean syncPlayStarted = false;
	public static boolean syncPlayEnded = false;
	public static String syncPlayTarget = null;

	// measured
	public static int frameCounter = 0;
	public static int currentLoad = 0;
	public static int previousLoad = 0;
	public static long animationTimeMs = 0;
	public static long physicsTimeMs = 0;
	public static long softCalcTimeMs = 0;
	public static float partialTicks = 0.0F;

	/**
	 * The animation clock in seconds: frames stepped so far at the current rate.
	 */
	public static float getFrameTime() {
		return frameCounter / (fpsMode == 0 ? 30.0F : 60.0F);
	}

	/**
	 * The partial tick last set, by a player render event or by ShaderHooks.updateEntity.
	 */
	public static float getPartialTicks() {
		return partialTicks;
	}
}
