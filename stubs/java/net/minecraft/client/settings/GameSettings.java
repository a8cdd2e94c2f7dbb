// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.settings;

public class GameSettings
{
    /** Camera mode: 0 first person, 1 third person behind, 2 third person in front. */
    public int field_74320_O = 0;
}
