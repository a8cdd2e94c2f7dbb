// Stand-in for Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraftforge.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class MinecraftForgeClient
{
    private static final Map<Item, IItemRenderer> renderers = new IdentityHashMap<Item, IItemRenderer>();

    public static void registerItemRenderer(Item item, IItemRenderer renderer)
    {
        renderers.put(item, renderer);
    }

    /** The renderer registered for the stack's item, or null (the default: none registered). */
    public static IItemRenderer getItemRenderer(ItemStack item, IItemRenderer.ItemRenderType type)
    {
        if (item == null)
        {
            return null;
        }
        return renderers.get(item.func_77973_b());
    }
}
