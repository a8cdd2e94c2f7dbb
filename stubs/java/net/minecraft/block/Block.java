// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.block;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.world.IBlockAccess;

/** A kind of block. A bed is a subclass that answers isBed and getBedDirection. */
public class Block
{
    /** The empty block. */
    public static final Block AIR = new Block();

    /** The block an item places (AIR for an item that places none). */
    public static Block func_149634_a(Item item)
    {
        return item instanceof ItemBlock ? ((ItemBlock) item).block : AIR;
    }

    /** How the block is drawn; 0 is a plain cube. */
    public int func_149645_b()
    {
        return 0;
    }

    public boolean isBed(IBlockAccess world, int x, int y, int z, EntityLivingBase player)
    {
        return false;
    }

    /** 0 to 3: the direction the bed's foot points to (south, west, north, east). */
    public int getBedDirection(IBlockAccess world, int x, int y, int z)
    {
        return 0;
    }

    /** The light it gives, 0 to 15. */
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        return lightValue;
    }

    /** Stand-in handle for the value above. */
    public int lightValue;
}
