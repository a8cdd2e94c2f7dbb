// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.relauncher;

public enum Side
{
    CLIENT, SERVER
}
