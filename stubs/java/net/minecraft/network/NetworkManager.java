// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The connection to the server. Here it sends nothing: it keeps every packet in {@link #sent}. */
public class NetworkManager
{
    /** Every packet scheduled so far, oldest first. */
    public final List<Packet> sent = new CopyOnWriteArrayList<Packet>();

    public void func_150725_a(Packet packet, Object... listeners)
    {
        sent.add(packet);
    }
}
