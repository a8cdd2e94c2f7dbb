package jaltalix;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * The drawing state the renderer and the shader hooks share. GL is touched only by getProgram.
 */
public class RenderContext {
	public static RenderContext current = new RenderContext();
	/** The loaded shader pack's name, or null when none is loaded. */
	public static volatile Object shader = null;

	/** Set while the first-person hand pass draws. */
	public boolean firstPerson = false;
	/**
	 * Texture unit of the sphere map, counted from OpenGlHelper.field_77478_a (unit 0). 3 is the unit
	 * RenderEngine draws spheres on; unit 1 is the game's light map.
	 */
	public int textureUnitOffset = 3;
	public double cameraX, cameraY, cameraZ;
	private final State state = new State();

	/** The per-material texture state. */
	public static class State {
		/** The sphere mode of the current material: 0 none, 1 multiply, 2 add, 3 sub-texture. */
		public int sphereMode = 0;

		public void setTexture(int sphereMode) {
			this.sphereMode = sphereMode;
		}
	}

	public State getState() {
		return state;
	}

	public void setCameraPosition(double x, double y, double z) {
		cameraX = x;
		cameraY = y;
		cameraZ = z;
	}

	/** The GL program in use (0 for fixed function); needs the GL context. */
	public int getProgram() {
		return GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
	}

	/** Records the shader pack the shaders mod loaded; null or "" means none. */
	public static void loadShader(String pack) {
		shader = pack == null || pack.isEmpty() ? null : pack;
	}
}
