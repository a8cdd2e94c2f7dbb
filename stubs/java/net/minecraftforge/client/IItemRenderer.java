// Stand-in for Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraftforge.client;

import net.minecraft.item.ItemStack;

/** A custom item renderer, registered with MinecraftForgeClient.registerItemRenderer. */
public interface IItemRenderer
{
    public enum ItemRenderType
    {
        EQUIPPED, EQUIPPED_FIRST_PERSON
    }

    public enum ItemRendererHelper
    {
        BLOCK_3D
    }

    boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper);

    /** data holds the RenderBlocks and the holding entity for the EQUIPPED types. */
    void renderItem(ItemRenderType type, ItemStack item, Object... data);
}
