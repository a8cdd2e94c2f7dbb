// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common;

import com.google.common.eventbus.EventBus;

import java.io.File;

public class DummyModContainer implements ModContainer
{
    private final ModMetadata md;

    public DummyModContainer(ModMetadata md)
    {
        this.md = md;
    }

    public String getModId()
    {
        return md.modId;
    }

    public ModMetadata getMetadata()
    {
        return md;
    }

    public File getSource()
    {
        return null;
    }

    public Class<?> getCustomResourcePackClass()
    {
        return null;
    }

    public boolean registerBus(EventBus bus, LoadController controller)
    {
        return false;
    }
}
