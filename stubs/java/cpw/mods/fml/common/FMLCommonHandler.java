// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;

public class FMLCommonHandler
{
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus eventBus = new EventBus();

    public static FMLCommonHandler instance()
    {
        return INSTANCE;
    }

    /** The FML bus (tick events), not the Forge one. */
    public EventBus bus()
    {
        return eventBus;
    }

    public Side getSide()
    {
        return Side.CLIENT;
    }
}
