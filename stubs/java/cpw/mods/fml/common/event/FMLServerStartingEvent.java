// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common.event;

/** Lifecycle event posted by the host. */
public class FMLServerStartingEvent
{
}
