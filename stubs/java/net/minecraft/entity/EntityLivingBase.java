// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity
{
    /** Head yaw now and at the previous tick. */
    public float field_70759_as, field_70758_at;
    /** Body yaw now and at the previous tick. */
    public float field_70761_aq, field_70760_ar;

    public EntityLivingBase(World world)
    {
        super(world);
    }

    public boolean func_70608_bn()
    {
        return false;
    }

    /** The held stack, or null. */
    public ItemStack func_70694_bm()
    {
        return null;
    }

    /** The sprite of a stack for one render pass: none here. */
    public IIcon func_70620_b(ItemStack stack, int renderPass)
    {
        return null;
    }
}
