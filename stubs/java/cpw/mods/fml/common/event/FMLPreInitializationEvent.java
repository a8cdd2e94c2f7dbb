// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.ModMetadata;

/** Lifecycle event; the host posts it with the metadata of the mod it is sent to. */
public class FMLPreInitializationEvent
{
    private final ModMetadata metadata;

    public FMLPreInitializationEvent(ModMetadata metadata)
    {
        this.metadata = metadata;
    }

    public ModMetadata getModMetadata()
    {
        return metadata;
    }
}
