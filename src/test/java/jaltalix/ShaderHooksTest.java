/*
 * Checks the answers of ASMPointer's hooks with and without the Shaders reflection handles in
 * ModContainer. These answers depend on static state spread over Settings, LoadingPlugin,
 * ModContainer, RenderContext and Shaders. save records all of that state, clears the handles so
 * the mod counts as absent, installs a fresh RenderContext and resets Shaders. restore puts every
 * value back. Each test then turns the flags on one at a time.
 */
package jaltalix;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jaltalix.asm.ASMPointer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import shadersmod.client.Shaders;

/** Job 11: ASMPointer's answers without and with the shaders mod (a fake in test sources). */
public class ShaderHooksTest {
	/**
	 * These fields hold the static values recorded before each test so restore can put them back.
	 */
	private boolean enable, pluginShaders;
	private float partialTicks;
	private Class<?> shadersClass;
	private Method setCamera, setCameraShadow, endHand;
	private Field shaderInit;
	private RenderContext context;
	private Object shader;

	@Before
	public void save() {
		enable = Settings.enable;
		partialTicks = Settings.partialTicks;
		pluginShaders = LoadingPlugin.shadersEnabled;
		shadersClass = ModContainer.shadersClass;
		setCamera = ModContainer.setCameraMethod;
		setCameraShadow = ModContainer.setCameraShadowMethod;
		endHand = ModContainer.endHandMethod;
		shaderInit = ModContainer.shaderInitField;
		context = RenderContext.current;
		shader = RenderContext.shader;
		RenderContext.current = new RenderContext();
		// With every handle null, ASMPointer must act as if the shaders mod were absent.
		ModContainer.shadersClass = null;
		ModContainer.setCameraMethod = ModContainer.setCameraShadowMethod = ModContainer.endHandMethod = null;
		ModContainer.shaderInitField = null;
		Shaders.reset();
	}

	@After
	public void restore() {
		Settings.enable = enable;
		Settings.partialTicks = partialTicks;
		LoadingPlugin.shadersEnabled = pluginShaders;
		ModContainer.shadersClass = shadersClass;
		ModContainer.setCameraMethod = setCamera;
		ModContainer.setCameraShadowMethod = setCameraShadow;
		ModContainer.endHandMethod = endHand;
		ModContainer.shaderInitField = shaderInit;
		RenderContext.current = context;
		RenderContext.shader = shader;
		Shaders.reset();
	}

	/** The lookup ModContainer.postInit runs when the shaders mod is present. */
	private static void findShadersMod() throws Exception {
		ModContainer.shadersClass = Class.forName("shadersmod.client.Shaders");
		// getMethod takes the float parameter type; getField finds the public
		// isShaderPackInitialized field.
		ModContainer.setCameraMethod = ModContainer.shadersClass.getMethod("setCamera", new Class[] { float.class });
		ModContainer.setCameraShadowMethod = ModContainer.shadersClass.getMethod("setCameraShadow", new Class[] { float.class });
		ModContainer.endHandMethod = ModContainer.shadersClass.getMethod("endHand");
		ModContainer.shaderInitField = ModContainer.shadersClass.getField("isShaderPackInitialized");
	}

	private static EntityPlayer player(double x, double y, double z) {
		EntityPlayer p = new EntityPlayer(new World(), "Steve");
		// Places the player at the given coordinates.
		p.field_70165_t = x;
		p.field_70163_u = y;
		p.field_70161_v = z;
		return p;
	}

	@Test
	public void withoutShadersMod() {
		// The coremod flag and an initialized pack are both set, yet without the reflection
		// handles every shader answer stays false.
		LoadingPlugin.shadersEnabled = true;
		Shaders.isShaderPackInitialized = true;
		assertFalse(ASMPointer.isShadersEnabled());
		assertFalse(ASMPointer.isCustomRenderActive());
		ASMPointer.loadShader("pack");
		assertFalse(ASMPointer.isShadowPass());

		Settings.enable = true;
		assertTrue(ASMPointer.isEnabled());
		// shouldRenderPlayer always returns the opposite of Settings.enable.
		assertFalse(ASMPointer.shouldRenderPlayer(null, 0, 0, 0, 0, 0));
		Settings.enable = false;
		assertFalse(ASMPointer.isEnabled());
		assertTrue(ASMPointer.shouldRenderPlayer(null, 0, 0, 0, 0, 0));

		// The partial ticks are stored, and each call replaces the previous value.
		ASMPointer.updateEntity(null, 0.25F);
		assertEquals(0.25F, ASMPointer.getPartialTicks(), 0);
		ASMPointer.updateEntity(null, 0.75F);
		assertEquals(0.75F, ASMPointer.getPartialTicks(), 0);

		ASMPointer.updatePlayer(player(1, 2, 3));
		assertEquals(2, RenderContext.current.cameraY, 0);
		// updatePlayer still copies the player's coordinates, but without the handles it never
		// calls setCamera, so the value from the reset stays.
		assertTrue(Float.isNaN(Shaders.lastCamera));
	}

	@Test
	public void withShadersMod() throws Exception {
		findShadersMod();
		LoadingPlugin.shadersEnabled = true;
		Settings.enable = true;
		// All three conditions are needed: the handles, the coremod flag and an initialized pack.
		assertFalse("pack not initialized", ASMPointer.isShadersEnabled());
		Shaders.isShaderPackInitialized = true;
		assertTrue(ASMPointer.isShadersEnabled());
		assertTrue(ASMPointer.isCustomRenderActive());
		LoadingPlugin.shadersEnabled = false;
		assertFalse("the coremod's flag is off", ASMPointer.isShadersEnabled());
		LoadingPlugin.shadersEnabled = true;

		ASMPointer.updateEntity(null, 0.5F);
		ASMPointer.updatePlayer(player(4, 5, 6));
		// updatePlayer passes the last stored partial ticks, 0.5, to setCamera.
		assertEquals(0.5F, Shaders.lastCamera, 0);
		assertEquals(4, RenderContext.current.cameraX, 0);
		assertEquals(6, RenderContext.current.cameraZ, 0);

		// The shadow pass needs a loaded pack and the mod's shadow flag.
		Shaders.isShadowPass = true;
		// The mod's shadow flag alone is not enough until loadShader has set a pack.
		assertFalse(ASMPointer.isShadowPass());
		ASMPointer.loadShader("pack");
		assertEquals("pack", RenderContext.shader);
		assertTrue(ASMPointer.isShadowPass());
		ASMPointer.updateEntity(null, 0.125F);
		ASMPointer.updatePlayer(player(0, 0, 0));
		// During the shadow pass setCameraShadow gets the new partial ticks while setCamera is
		// skipped, so lastCamera stays 0.5.
		assertEquals(0.125F, Shaders.lastCameraShadow, 0);
		assertEquals(0.5F, Shaders.lastCamera, 0);
		// An empty name clears the shader to null, which ends the shadow pass.
		ASMPointer.loadShader("");
		assertNull(RenderContext.shader);
		assertFalse(ASMPointer.isShadowPass());
	}
}
