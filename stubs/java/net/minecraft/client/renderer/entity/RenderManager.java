// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.EntityLivingBase;

/** The state shared by entity drawing in one frame. */
public class RenderManager
{
    public static final RenderManager field_78727_a = new RenderManager();
    /** The render origin: the camera entity's interpolated position this frame. */
    public static double field_78725_b, field_78726_c, field_78723_d;
    /** The entity the view is from (or null). */
    public EntityLivingBase field_78734_h;
    /** View yaw and pitch, in degrees. */
    public float field_78735_i, field_78732_j;
    private final FontRenderer fontRenderer = new FontRenderer();

    public FontRenderer func_78716_a()
    {
        return fontRenderer;
    }
}
