// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common;

import com.google.common.eventbus.EventBus;

import java.io.File;

/** What the host knows of a loaded mod. */
public interface ModContainer
{
    String getModId();

    ModMetadata getMetadata();

    File getSource();

    Class<?> getCustomResourcePackClass();

    /** The host posts the lifecycle events on the given (Guava) bus when this returns true. */
    boolean registerBus(EventBus bus, LoadController controller);
}
