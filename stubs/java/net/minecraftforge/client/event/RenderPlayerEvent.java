// Stand-in for Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.player.EntityPlayer;

public class RenderPlayerEvent extends Event
{
    public final EntityPlayer entityPlayer;
    public final RenderPlayer renderer;
    public final float partialRenderTick;

    public RenderPlayerEvent(EntityPlayer player, RenderPlayer renderer, float partialRenderTick)
    {
        this.entityPlayer = player;
        this.renderer = renderer;
        this.partialRenderTick = partialRenderTick;
    }

    /** Posted before a player is drawn; cancelling it skips the game's own drawing. */
    public static class Pre extends RenderPlayerEvent
    {
        public Pre(EntityPlayer player, RenderPlayer renderer, float partialRenderTick)
        {
            super(player, renderer, partialRenderTick);
        }
    }
}
