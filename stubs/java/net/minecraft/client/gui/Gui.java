// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.gui;

import net.minecraft.util.ResourceLocation;

public class Gui
{
    /** The GUI icons texture. */
    public static final ResourceLocation field_110325_k = new ResourceLocation("textures/gui/icons.png");
}
