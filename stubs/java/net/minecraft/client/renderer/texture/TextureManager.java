// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

/** The game's textures. None are loaded here: binding one does nothing. */
public class TextureManager
{
    private static final ResourceLocation BLOCKS = new ResourceLocation("textures/atlas/blocks.png");
    private static final ResourceLocation ITEMS = new ResourceLocation("textures/atlas/items.png");

    public void func_110577_a(ResourceLocation location)
    {
    }

    /** The atlas of a sprite number: 0 blocks, otherwise items. */
    public ResourceLocation func_130087_a(int spriteNumber)
    {
        return spriteNumber == 0 ? BLOCKS : ITEMS;
    }
}
