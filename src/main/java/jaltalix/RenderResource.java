package jaltalix;

/**
 * Drawing resources a RenderBase shares between all models (programs, shared buffers). RenderEngine
 * keeps none and answers null.
 */
public interface RenderResource {
	/** Frees the resources; runs on the GL thread. */
	void dispose();
}
