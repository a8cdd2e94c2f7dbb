// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.item;

public class ItemStack
{
    private final Item item;

    public ItemStack(Item item)
    {
        this.item = item;
    }

    public Item func_77973_b()
    {
        return item;
    }

    /** The damage (or metadata) value: always 0 here. */
    public int func_77960_j()
    {
        return 0;
    }

    /** Which atlas the icon is in: 0 blocks, 1 items. */
    public int func_94608_d()
    {
        return item instanceof ItemBlock ? 0 : 1;
    }

    /** Whether the pass gets the enchantment glint. */
    public boolean hasEffect(int renderPass)
    {
        return false;
    }

    /** What using the item does: nothing special here. */
    public EnumAction func_77975_n()
    {
        return EnumAction.none;
    }
}
