// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.Session;
import net.minecraft.world.World;

/** The game client. A host makes one and hands it to {@link #setInstance}. */
public class Minecraft
{
    private static volatile Minecraft instance;

    /** The game folder (the one holding mods/). */
    public final File field_71412_D;
    /** The local player, or null. */
    public EntityClientPlayerMP field_71439_g;
    public GameSettings field_71474_y = new GameSettings();
    /** The world of the local player, or null. */
    public World field_71441_e;
    /** The screen shown, or null. */
    public GuiScreen field_71462_r;
    private final TextureManager textureManager = new TextureManager();
    private final Session session;

    public Minecraft(File gameDir, Session session)
    {
        this.field_71412_D = gameDir;
        this.session = session;
    }

    public static void setInstance(Minecraft mc)
    {
        instance = mc;
    }

    public static Minecraft func_71410_x()
    {
        return instance;
    }

    public TextureManager func_110434_K()
    {
        return textureManager;
    }

    public Session func_110432_I()
    {
        return session;
    }

    /** Whether the GUI (name tags included) is shown: always, here. */
    public static boolean func_71382_s()
    {
        return true;
    }

    /** System time in milliseconds. */
    public static long func_71386_F()
    {
        return System.nanoTime() / 1000000L;
    }

    /** Shows a screen (null: none) and initialises it; the old screen is not told. */
    public void func_147108_a(GuiScreen screen)
    {
        field_71462_r = screen;
        if (screen != null)
        {
            screen.func_73866_w_();
        }
    }
}
