package jaltalix;

import java.util.ArrayList;

/**
 * The model drawer. One shared instance, a RenderEngine, is made on first use; GL is touched only by
 * its methods, so getInstance itself needs no GL context.
 */
public abstract class RenderBase {
	private static RenderBase instance;

	public static synchronized RenderBase getInstance() {
		if (instance == null) {
			instance = new RenderEngine();
		}
		return instance;
	}

	/** Makes the GPU-side data of the runtime's model; runs on the GL thread. */
	public abstract RenderHandle createHandle(ModelRuntime runtime);

	/** Frees what createHandle made; runs on the GL thread. */
	public abstract void dispose(RenderHandle handle);

	/**
	 * Draws the model of the handle with its textures read from path. boneBuffer holds one pose slot's
	 * bone transforms (null when none), faceFrame the morph frame, bufferUpdated whether that slot is
	 * ready.
	 */
	public abstract void render(String path, RenderHandle handle, ArrayList<Transform> boneBuffer,
			long faceFrame, boolean bufferUpdated, boolean light, float lightValue, boolean specular);

	/** Shared drawing resources of this drawer, or null when it keeps none. */
	public abstract RenderResource getResource();
}
