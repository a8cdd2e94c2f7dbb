// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.entity;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.world.World;

/** The local player. */
public class EntityClientPlayerMP extends AbstractClientPlayer
{
    /** Its connection to the server. */
    public NetHandlerPlayClient field_71174_a;

    public EntityClientPlayerMP(World world, String name, NetHandlerPlayClient netHandler)
    {
        super(world, name);
        this.field_71174_a = netHandler;
    }
}
