package shadersmod.client;

/**
 * Test fake of the shaders mod's entry class: only the members ModContainer.postInit and ShaderHooks
 * reach by reflection. It records the calls it gets.
 */
public class Shaders {
	public static boolean isShaderPackInitialized = false;
	public static boolean isShadowPass = false;
	public static float lastCamera = Float.NaN;
	public static float lastCameraShadow = Float.NaN;
	public static int endHandCalls = 0;

	public static void setCamera(float partialTicks) {
		lastCamera = partialTicks;
	}

	public static void setCameraShadow(float partialTicks) {
		lastCameraShadow = partialTicks;
	}

	public static void endHand() {
		endHandCalls++;
	}

	public static void reset() {
		isShaderPackInitialized = false;
		isShadowPass = false;
		lastCamera = Float.NaN;
		lastCameraShadow = Float.NaN;
		endHandCalls = 0;
	}
}
