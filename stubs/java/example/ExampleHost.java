// The example host: a stand-in of the game (Minecraft 1.7.10 with Forge/FML) that does the game's part and no more.
// It loads the JaltaLix coremod as FML would, posts the lifecycle events, makes one local player in a world and, for N
// frames in an LWJGL 2 window, posts the client tick and the player's render event; it can write a PNG of the window.
package example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

import com.google.common.eventbus.EventBus;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;
import jaltalix.ModelInfoScreen;
import jaltalix.ModelInstance;
import jaltalix.PhysicsWorld;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.util.Session;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** Usage: ExampleHost GAME_FOLDER [PLAYER [FRAMES]] [--png FILE] [--info] */
public class ExampleHost
{
    static final int WIDTH = 640, HEIGHT = 480;

    public static void main(String[] args)
    {
        try
        {
            run(args);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            System.exit(1); // the mod's timer threads are not daemons
        }
    }

    static void run(String[] args) throws Exception
    {
        String gameDir = null, name = "Steve", png = null;
        int frames = 120, plain = 0;
        boolean info = false;
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--png")) png = args[++i];
            else if (args[i].equals("--info")) info = true;
            else if (plain++ == 0) gameDir = args[i];
            else if (plain == 2) name = args[i];
            else frames = Integer.parseInt(args[i]);
        }
        if (gameDir == null)
        {
            System.err.println("usage: ExampleHost GAME_FOLDER [PLAYER [FRAMES]] [--png FILE] [--info]");
            System.exit(2);
        }
        File folder = new File(gameDir).getAbsoluteFile();

        // The game client, before any mod is loaded
        Minecraft mc = new Minecraft(folder, new Session(name));
        Minecraft.setInstance(mc);
        mc.field_71474_y.field_74320_O = 1; // third person: the camera looks at the player from outside

        // FML: the coremod's loading plugin names the mod container; the container gets the lifecycle events
        IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) Class.forName("jaltalix.LoadingPlugin").newInstance();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("coremodLocation", null);
        data.put("mcLocation", folder);
        plugin.injectData(data);
        ModContainer container = (ModContainer) Class.forName(plugin.getModContainerClass()).newInstance();
        EventBus bus = new EventBus(container.getModId());
        if (container.registerBus(bus, new LoadController()))
        {
            // Only these three lifecycle events are posted. FML also posts others to a mod
            // container, such as FMLConstructionEvent before pre-initialisation and
            // FMLLoadCompleteEvent after post-initialisation.
            bus.post(new FMLPreInitializationEvent(container.getMetadata()));
            bus.post(new FMLInitializationEvent());
            bus.post(new FMLPostInitializationEvent());
        }

        // The world and the local player, standing still at (0, 64, 0) facing south (+Z)
        World world = new World();
        EntityClientPlayerMP player = new EntityClientPlayerMP(world, name, null);
        player.field_70165_t = player.field_70169_q = 0;
        player.field_70163_u = player.field_70167_r = 64;
        player.field_70161_v = player.field_70166_s = 0;
        mc.field_71439_g = player;
        mc.field_71441_e = world;
        RenderManager.field_78727_a.field_78734_h = player;
        // The camera: 3 blocks south of the player, 1 east, head-high, looking at its middle
        double camX = 1.0, camY = 65.2, camZ = 2.9, lookY = 64.95;
        RenderManager.field_78725_b = camX;
        RenderManager.field_78726_c = camY;
        RenderManager.field_78723_d = camZ;
        RenderManager.field_78727_a.field_78735_i = (float) Math.toDegrees(Math.atan2(camX, -camZ));
        RenderManager.field_78727_a.field_78732_j = (float) Math.toDegrees(Math.atan2(camY - lookY, Math.hypot(camX, camZ)));
        RenderPlayer renderPlayer = new RenderPlayer();

        Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
        Display.setTitle("JaltaLix example host");
        Display.create();
        GL11.glViewport(0, 0, WIDTH, HEIGHT);
        GL11.glClearColor(0.55F, 0.7F, 0.95F, 1);

        ModelInfoScreen screen = null;
        long start = System.nanoTime();
        int ticks = 0;
        for (int frame = 0; frame < frames && !Display.isCloseRequested(); frame++)
        {
            // Game ticks: 20 a second
            double gameTicks = (System.nanoTime() - start) / 50e6;
            while (ticks < (int) gameTicks)
            {
                // Both phases are posted back to back with no game work between them, unlike the
                // game, where the client's tick runs after START is posted and before END is.
                FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                ticks++;
            }
            float partialTicks = (float) (gameTicks - ticks);

            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GLU.gluPerspective(60, (float) WIDTH / HEIGHT, 0.05F, 100);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glLoadIdentity();
            GLU.gluLookAt(0, 0, 0, (float) -camX, (float) (lookY - camY), (float) -camZ, 0, 1, 0);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_LIGHT0);
            GL11.glLight(GL11.GL_LIGHT0, GL11.GL_POSITION, floats(0.4F, 1, 0.8F, 0));
            GL11.glLight(GL11.GL_LIGHT0, GL11.GL_DIFFUSE, floats(0.6F, 0.6F, 0.6F, 1));
            GL11.glLightModel(GL11.GL_LIGHT_MODEL_AMBIENT, floats(0.45F, 0.45F, 0.45F, 1));
            GL11.glEnable(GL11.GL_COLOR_MATERIAL);
            GL11.glColorMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT_AND_DIFFUSE);
            GL11.glEnable(GL11.GL_NORMALIZE);
            GL11.glEnable(GL11.GL_TEXTURE_2D);

            // Only the Pre event is posted: nothing here draws the player model and no
            // RenderPlayerEvent.Post follows, unlike the game, where the player is drawn unless a
            // handler cancels Pre and Post is posted afterwards.
            MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, renderPlayer, partialTicks));

            if (info)
            {
                ModelInstance actor = PhysicsWorld.instance.getActor(name);
                if (screen == null && actor.model != null)
                {
                    screen = new ModelInfoScreen(new GuiScreen());
                    mc.func_147108_a(screen);
                    screen.setModel(actor.model);
                    screen.field_146294_l = WIDTH / 2;
                    screen.field_146295_m = HEIGHT / 2;
                }
                else if (screen == null && actor.errorCode != -1)
                {
                    System.out.println("[info] the model failed to load: error " + actor.errorCode);
                    info = false;
                }
                if (screen != null)
                {
                    int before = screen.field_146289_q.drawn.size();
                    screen.func_73863_a(0, 0, partialTicks);
                    if (before == 0)
                    {
                        for (String s : screen.field_146289_q.drawn) System.out.println("[info] " + s);
                    }
                }
            }

            if (png != null && frame == frames - 1)
            {
                writePng(new File(png));
            }
            Display.update();
            Display.sync(30);
        }
        Display.destroy();
        System.exit(0); // the mod's timer threads are not daemons
    }

    static FloatBuffer floats(float... v)
    {
        FloatBuffer b = BufferUtils.createFloatBuffer(v.length);
        b.put(v).flip();
        return b;
    }

    /** The back buffer of this frame, as a PNG. */
    static void writePng(File file) throws Exception
    {
        ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 4);
        GL11.glReadBuffer(GL11.GL_BACK);
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++)
        {
            for (int x = 0; x < WIDTH; x++)
            {
                int i = ((HEIGHT - 1 - y) * WIDTH + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | (pixels.get(i + 2) & 255));
            }
        }
        ImageIO.write(image, "png", file);
        System.out.println("Wrote " + file);
    }
}
