// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.network;

import net.minecraft.network.NetworkManager;

public class NetHandlerPlayClient
{
    private final NetworkManager networkManager;

    public NetHandlerPlayClient(NetworkManager networkManager)
    {
        this.networkManager = networkManager;
    }

    public NetworkManager func_147298_b()
    {
        return networkManager;
    }
}
