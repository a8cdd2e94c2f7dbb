package jaltalix;

/**
 * One model's drawing data. Ready once constructed, until disposed. needsUpload is set by the worker
 * thread when the deformed vertices changed and cleared by the drawer after uploading them, so both
 * flags are volatile.
 */
public class RenderHandle {
	public volatile boolean ready = true;
	public volatile boolean needsUpload = false;

	/** Subclasses free their GL objects first, then call this. */
	public void dispose() {
		ready = false;
	}
}
