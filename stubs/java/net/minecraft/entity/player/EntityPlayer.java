// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase
{
    private final String name;
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    /** The fishing hook it has out, or null. */
    public Entity field_71104_cf;
    /** Stand-in handle: whether it lies in a bed. */
    public boolean sleeping;

    public EntityPlayer(World world, String name)
    {
        super(world);
        this.name = name;
    }

    @Override
    public String func_70005_c_()
    {
        return name;
    }

    @Override
    public boolean func_70608_bn()
    {
        return sleeping;
    }

    @Override
    public ItemStack func_70694_bm()
    {
        return field_71071_by.func_70448_g();
    }

    /** Ticks left of using the held item: never using one here. */
    public int func_71052_bv()
    {
        return 0;
    }
}
