// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Draws nothing: records every string it is asked to draw, and measures 6 px per char. */
public class FontRenderer
{
    /** Every string asked for, in order. */
    public final List<String> drawn = new CopyOnWriteArrayList<String>();

    /** Draws a string; returns the x after it. */
    public int func_78276_b(String text, int x, int y, int color)
    {
        drawn.add(String.valueOf(text));
        return x + func_78256_a(text);
    }

    /** Draws a string wrapped at the width. */
    public void func_78279_b(String text, int x, int y, int wrapWidth, int color)
    {
        drawn.add(String.valueOf(text));
    }

    /** The width in pixels. */
    public int func_78256_a(String text)
    {
        return text == null ? 0 : 6 * text.length();
    }
}
