// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.client;

/** Resource pack of a mod packed in an archive; only its class is named. */
public class FMLFileResourcePack
{
}
