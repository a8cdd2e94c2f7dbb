// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;

public class RenderBlocks
{
    /** Whether blocks of that render type are drawn in 3D when held: the plain cube (0) only. */
    public static boolean func_147739_a(int renderType)
    {
        return renderType == 0;
    }

    /** Draws a block as an item: draws nothing here. */
    public void func_147800_a(Block block, int metadata, float brightness)
    {
    }
}
