/*
 * When the mod is enabled, cancels vanilla drawing of each player and has JaltaLixRenderer draw it
 * instead, at its camera-relative position for this partial tick.
 */
package jaltalix;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderPlayerEvent;

/**
 * While the mod is enabled, each player is drawn as its model instead of the vanilla one.
 */
public class RenderEventHandler {
	@SubscribeEvent
	public void onRenderPlayer(RenderPlayerEvent.Pre event) {
		if (!Settings.enable) return;
		event.setCanceled(true);
		EntityPlayer p = event.entityPlayer;
		float t = event.partialRenderTick;
		Settings.partialTicks = t;
		// Moves from last tick's position towards this tick's by t (t = 0.5 lands halfway), then
		// subtracts the RenderManager offset.
		double x = p.field_70169_q + (p.field_70165_t - p.field_70169_q) * t - RenderManager.field_78725_b;
		double y = p.field_70167_r + (p.field_70163_u - p.field_70167_r) * t - RenderManager.field_78726_c;
		double z = p.field_70166_s + (p.field_70161_v - p.field_70166_s) * t - RenderManager.field_78723_d;
		if (Settings.lazyLoad) {
			JaltaLixRenderer.renderPlayerSimple(p, x, y, z, t);
		} else {
			JaltaLixRenderer.renderPlayer(p, x, y, z, t);
		}
	}
}
