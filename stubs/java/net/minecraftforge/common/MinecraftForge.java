// Stand-in for Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge
{
    /** The Forge bus (game events such as RenderPlayerEvent). */
    public static final EventBus EVENT_BUS = new EventBus();
}
