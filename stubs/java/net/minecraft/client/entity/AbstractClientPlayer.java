// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** A player as the client sees it. */
public class AbstractClientPlayer extends EntityPlayer
{
    public AbstractClientPlayer(World world, String name)
    {
        super(world, name);
    }
}
