// Stand-in for Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraftforge.client;

import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class ForgeHooksClient
{
    /** Hands a held item to its custom renderer, under the current matrix. */
    public static void renderEquippedItem(IItemRenderer.ItemRenderType type, IItemRenderer customRenderer, RenderBlocks renderBlocks, EntityLivingBase entity, ItemStack item)
    {
        customRenderer.renderItem(type, item, renderBlocks, entity);
    }
}
