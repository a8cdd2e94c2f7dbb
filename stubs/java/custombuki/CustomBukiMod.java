// Stand-in for the optional custombuki mod (not available here): only the members JaltaLix calls.
package custombuki;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.ModMetadata;

public class CustomBukiMod
{
    /** The mod's container. */
    public static ModContainer container;

    static
    {
        ModMetadata md = new ModMetadata();
        md.modId = "custombuki";
        md.name = "custombuki";
        container = new DummyModContainer(md);
    }
}
