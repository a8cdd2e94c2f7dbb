// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;

/** A world of blocks: {@link Block#AIR} wherever a host set nothing. */
public class World implements IBlockAccess
{
    private final Map<String, Block> blocks = new ConcurrentHashMap<String, Block>();

    public Block func_147439_a(int x, int y, int z)
    {
        Block b = blocks.get(x + "," + y + "," + z);
        return b != null ? b : Block.AIR;
    }

    /** Places a block (null: air). */
    public void setBlock(int x, int y, int z, Block block)
    {
        if (block == null)
        {
            blocks.remove(x + "," + y + "," + z);
        }
        else
        {
            blocks.put(x + "," + y + "," + z, block);
        }
    }
}
