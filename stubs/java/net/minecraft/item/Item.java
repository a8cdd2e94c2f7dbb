// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A kind of item, known by a numeric id (280 stick, 261 bow). */
public class Item
{
    private static final Map<Integer, Item> byId = new ConcurrentHashMap<Integer, Item>();
    private final int id;

    /** Makes an item and registers it under the id. */
    public Item(int id)
    {
        this.id = id;
        byId.put(id, this);
    }

    public static int func_150891_b(Item item)
    {
        return item == null ? 0 : item.id;
    }

    /** The item registered under the id, or null. */
    public static Item func_150899_d(int id)
    {
        return byId.get(id);
    }

    /** Held like a tool (full 3D). */
    public boolean func_77662_d()
    {
        return false;
    }

    /** Turned round when held (fishing rods). */
    public boolean func_77629_n_()
    {
        return false;
    }

    /** Drawn in several passes. */
    public boolean func_77623_v()
    {
        return false;
    }

    public int getRenderPasses(int metadata)
    {
        return func_77623_v() ? 2 : 1;
    }

    /** The tint of one render pass, 0xRRGGBB. */
    public int func_82790_a(ItemStack stack, int renderPass)
    {
        return 0xFFFFFF;
    }
}
