package jaltalix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.block.Block;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.IBlockAccess;

/**
 * What ASMPointer's entry points answer. The shaders mod is reached only through the handles
 * ModContainer.postInit looked up by reflection; a missing handle or a failing reflective call means
 * shaders are off.
 */
public class ShaderHooks {
	/** The shaders class's static boolean "isShadowPass", looked up once per shaders class. */
	private static Field shadowField;
	private static Class<?> shadowFieldOwner;

	public static boolean isEnabled() {
		return Settings.enable;
	}

	/** Whether the game should still draw the vanilla player: not while the mod draws the model. */
	public static boolean shouldRenderPlayer(AbstractClientPlayer player, double x, double y, double z,
			float yaw, float partialTicks) {
		return !Settings.enable;
	}

	/** The coremod enabled shaders, the shaders class was found and its pack is initialized. */
	public static boolean isShadersEnabled() {
		Field init = ModContainer.shaderInitField;
		if (!LoadingPlugin.shadersEnabled || ModContainer.shadersClass == null || init == null) {
			return false;
		}
		try {
			return init.getBoolean(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isCustomRenderActive() {
		return Settings.enable && isShadersEnabled();
	}

	/** Shaders are on, a pack is loaded and the shaders mod is drawing its shadow map. */
	public static boolean isShadowPass() {
		if (!isShadersEnabled() || RenderContext.shader == null) {
			return false;
		}
		Field f = shadowField(ModContainer.shadersClass);
		try {
			return f != null && f.getBoolean(null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Called with the local player when the game sets up its camera: the player's position becomes
	 * the camera position, and with shaders on the shaders mod's camera (the shadow camera during the
	 * shadow pass) is set again for Settings.partialTicks.
	 */
	public static void updatePlayer(EntityPlayer player) {
		if (player == null) {
			return;
		}
		RenderContext.current.setCameraPosition(player.field_70165_t, player.field_70163_u, player.field_70161_v);
		if (isShadersEnabled()) {
			Method camera = ModContainer.setCameraMethod;
			if (ModContainer.setCameraShadowMethod != null && isShadowPass()) {
				camera = ModContainer.setCameraShadowMethod;
			}
			if (camera != null) {
				try {
					camera.invoke(null, Settings.partialTicks);
				} catch (Exception e) {
					// a failing shaders mod leaves the camera as it was
				}
			}
		}
	}

	/** Called before an entity is drawn: its partial tick becomes the current one. */
	public static void updateEntity(Entity entity, float partialTicks) {
		Settings.partialTicks = partialTicks;
	}

	/**
	 * The light the block at x, y, z gives.
	 */
	public static int getBlockLightValue(IBlockAccess world, Block block, int x, int y, int z) {
		return block == null ? 0 : block.getLightValue(world, x, y, z);
	}

	private static synchronized Field shadowField(Class<?> shaders) {
		if (shaders != shadowFieldOwner) {
			shadowFieldOwner = shaders;
			shadowField = null;
			try {
				Field f = shaders.getField("isShadowPass");
				if (f.getType() == boolean.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					shadowField = f;
				}
			} catch (Exception e) {
				// no such field: never a shadow pass
			}
		}
		return shadowField;
	}
}
