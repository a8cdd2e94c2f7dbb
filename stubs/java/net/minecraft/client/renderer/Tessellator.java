// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/** Draws quads in GL immediate mode (needs a GL context). */
public class Tessellator
{
    public static final Tessellator field_78398_a = new Tessellator();

    /** Starts a batch of quads. */
    public void func_78382_b()
    {
        GL11.glBegin(GL11.GL_QUADS);
    }

    /** The normal of the next vertices. */
    public void func_78375_b(float x, float y, float z)
    {
        GL11.glNormal3f(x, y, z);
    }

    /** The color of the next vertices. */
    public void func_78369_a(float r, float g, float b, float a)
    {
        GL11.glColor4f(r, g, b, a);
    }

    /** A vertex with texture coordinates. */
    public void func_78374_a(double x, double y, double z, double u, double v)
    {
        GL11.glTexCoord2d(u, v);
        GL11.glVertex3d(x, y, z);
    }

    /** A vertex. */
    public void func_78377_a(double x, double y, double z)
    {
        GL11.glVertex3d(x, y, z);
    }

    /** Ends the batch. */
    public void func_78381_a()
    {
        GL11.glEnd();
    }
}
