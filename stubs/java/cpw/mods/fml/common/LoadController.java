// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common;

/** Handed to ModContainer.registerBus; nothing of it is used. */
public class LoadController
{
}
