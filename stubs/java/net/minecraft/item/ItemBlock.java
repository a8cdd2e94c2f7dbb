// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.item;

import net.minecraft.block.Block;

/** The item that places a block. */
public class ItemBlock extends Item
{
    /** The block it places. */
    public final Block block;

    public ItemBlock(int id, Block block)
    {
        super(id);
        this.block = block;
    }
}
