// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.network;

/** Something sent over a NetworkManager. */
public interface Packet
{
}
