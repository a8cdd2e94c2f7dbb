// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common.network.internal;

import net.minecraft.network.Packet;

/**
 * A custom payload on a named channel. Simplified: the real payload is a Netty ByteBuf; here it
 * is a plain byte array (copied in, returned as is).
 */
public class FMLProxyPacket implements Packet
{
    private final byte[] payload;
    private final String channel;

    public FMLProxyPacket(byte[] payload, String channel)
    {
        this.payload = payload.clone();
        this.channel = channel;
    }

    public byte[] payload()
    {
        return payload;
    }

    public String channel()
    {
        return channel;
    }
}
