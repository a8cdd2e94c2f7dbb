// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.item;

/** What using an item does. */
public enum EnumAction
{
    none, block
}
