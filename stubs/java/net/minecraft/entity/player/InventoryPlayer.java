// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer
{
    /** Worn armor: 0 boots, 1 leggings, 2 chestplate, 3 helmet (null: none). */
    public ItemStack[] field_70460_b = new ItemStack[4];
    /** Stand-in handle: the selected hotbar stack (null: empty hand). */
    public ItemStack current;

    public ItemStack func_70448_g()
    {
        return current;
    }
}
