// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Loader
{
    /** The ids of the other loaded mods; a host fills it (default: none). */
    public static final Set<String> loadedMods = new CopyOnWriteArraySet<String>();

    public static boolean isModLoaded(String modId)
    {
        return loadedMods.contains(modId);
    }
}
