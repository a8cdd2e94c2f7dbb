/*
 * Every method here is static and stateless, returning or passing on exactly what ShaderHooks,
 * Settings or RenderContext give, so any change in behaviour belongs in those classes.
 */
package jaltalix.asm;

import jaltalix.RenderContext;
import jaltalix.Settings;
import jaltalix.ShaderHooks;

import net.minecraft.block.Block;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.IBlockAccess;

// Static entry points for transformed game code; each one forwards to the mod's implementation.
public class ASMPointer {
	
	/**
	 * All six arguments go through unchanged, and the result is the ShaderHooks decision alone.
	 */
	public static boolean shouldRenderPlayer(AbstractClientPlayer player, double x, double y, double z, float yaw, float partialTicks) {
		return ShaderHooks.shouldRenderPlayer(player, x, y, z, yaw, partialTicks);
	}
	
	/**
	 * Timing values, this one and getPartialTicks, come from Settings rather than ShaderHooks.
	 */
	public static float getFrameTime() {
		return Settings.getFrameTime();
	}
	
	public static boolean isCustomRenderActive()
	{
		return ShaderHooks.isCustomRenderActive();
	}
	
	public static float getPartialTicks()
	{
		return Settings.getPartialTicks();
	}
	
	public static boolean isShadersEnabled()
	{
		return ShaderHooks.isShadersEnabled();
	}
	
    /**
     * Shader pack loading is the one call routed to RenderContext.
     */
    public static void loadShader(String pack)
    {
        RenderContext.loadShader(pack);
    }
    
    public static void updatePlayer(EntityPlayer entity)
    {
    	ShaderHooks.updatePlayer(entity);
    }
    
    public static boolean isShadowPass()
    {
    	return ShaderHooks.isShadowPass();
    }
    
    public static void updateEntity(Entity entity, float partialTicks)
    {
    	ShaderHooks.updateEntity(entity, partialTicks);
    }
    
    /**
     * The light value is whatever ShaderHooks computes for the given block and position.
     */
    public static int getBlockLightValue(IBlockAccess worldAccess, Block block, int x, int y, int z)
    {
    	return ShaderHooks.getBlockLightValue(worldAccess, block, x, y, z);
    }
    
    /**
     * isEnabled and isShadersEnabled are separate ShaderHooks queries and are not combined here.
     */
    public static boolean isEnabled()
    {
    	return ShaderHooks.isEnabled();
    }
	
}
