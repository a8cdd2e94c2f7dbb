// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.gui;

/** A full screen; the base draws nothing, so it is safe without GL. */
public class GuiScreen extends Gui
{
    public FontRenderer field_146289_q = new FontRenderer();
    /** Width and height in GUI pixels. */
    public int field_146294_l, field_146295_m;

    /** Draws the screen. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
    }

    /** Called when the screen is shown. */
    public void func_73866_w_()
    {
    }

    /** Called when the screen is closed. */
    public void func_146281_b()
    {
    }

    /** Draws the dimmed background. */
    public void func_146276_q_()
    {
    }
}
