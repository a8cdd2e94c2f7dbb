package jaltalix;

import java.util.ArrayList;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import net.minecraft.network.NetworkManager;

/**
 * The mod's network channel and the model part types registered on it. Registration closes at
 * postInit.
 */
public class ComponentRegistry {
	public static final String CHANNEL = "jaltalix";
	private ArrayList<Class<?>> parts = new ArrayList<Class<?>>();
	private boolean closed = false;

	public void init() {
		parts.clear();
		closed = false;
	}

	public boolean register(Class<?> part) {
		if (closed || parts.contains(part)) return false;
		parts.add(part);
		return true;
	}

	public void postInit() {
		closed = true;
	}

	/**
	 * Sends the packet on the mod's channel through the connection; a packet that can't be encoded
	 * is logged and dropped.
	 */
	public void send(NetworkManager networkManager, Packet packet) {
		try {
			networkManager.func_150725_a(new FMLProxyPacket(packet.toBytes(), CHANNEL));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
