// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class Entity
{
    /** The world it is in. */
    public World field_70170_p;
    /** Position now. */
    public double field_70165_t, field_70163_u, field_70161_v;
    /** Position at the previous tick (x, y, z). */
    public double field_70169_q, field_70167_r, field_70166_s;
    /** Yaw now and at the previous tick, in degrees. */
    public float field_70177_z, field_70126_B;
    /** Pitch in degrees. */
    public float field_70125_A;
    /** Set once it has left the world. */
    public boolean field_70128_L;
    /** How far below its position it is drawn. */
    public float field_70129_M;
    /** Its height in blocks. */
    public float field_70131_O = 1.8F;
    /** What rides it, and what it rides (or null). */
    public Entity field_70153_n, field_70154_o;
    /** Stand-in handles for the states below. */
    public boolean sneaking, invisible;

    public Entity(World world)
    {
        this.field_70170_p = world;
    }

    /** Its name. */
    public String func_70005_c_()
    {
        return "Entity";
    }

    public boolean func_70093_af()
    {
        return sneaking;
    }

    /** Whether it rides something. */
    public boolean func_70115_ae()
    {
        return field_70154_o != null;
    }

    /** Whether it is invisible to that player. */
    public boolean func_98034_c(EntityPlayer player)
    {
        return invisible;
    }

    /** The squared distance between the two positions. */
    public double func_70068_e(Entity other)
    {
        double dx = field_70165_t - other.field_70165_t;
        double dy = field_70163_u - other.field_70163_u;
        double dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }
}
