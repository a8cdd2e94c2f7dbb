// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

public class OpenGlHelper
{
    /** The default texture unit. */
    public static int field_77478_a = GL13.GL_TEXTURE0;

    /** Selects the active texture unit. */
    public static void func_77473_a(int texture)
    {
        GL13.glActiveTexture(texture);
    }

    /** Blend factors for color and alpha apart. */
    public static void func_148821_a(int srcColor, int dstColor, int srcAlpha, int dstAlpha)
    {
        GL14.glBlendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }
}
