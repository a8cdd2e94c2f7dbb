package jaltalix;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

/**
 * Advances the shared sync-play frame with the game's ticks (20 a second) at the animation rate.
 */
public class TickHandler {
	private int ticks = 0;

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (!Settings.syncPlayActive) {
			ticks = 0;
			return;
		}
		ticks++;
		PhysicsWorld.instance.currentFrame = ticks * (Settings.fpsMode == 0 ? 30 : 60) / 20;
	}
}
