/*
 * Runs the mod container against a fresh temporary game directory in each test, covering config
 * writing and parsing, lifecycle events posted on a Guava EventBus, the model info screen and the
 * sync-play end packet. setUp installs a Minecraft instance whose session user is "Steve" and
 * turns the static physics and hardCalc flags off. Tests that change other static Settings flags
 * set them back at their end. tearDown stops the scheduler of any PhysicsWorld instance left
 * behind.
 */
package jaltalix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import com.google.common.eventbus.EventBus;

import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.ModMetadata;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import jaltalix.jni.CS_Bullet;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.NetworkManager;
import net.minecraft.util.Session;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LifecycleTest {
	private File game;
	private ModContainer container;

	@Before
	public void setUp() throws Exception {
		// A new directory per test means CS.txt is absent until a test writes it.
		game = Files.createTempDirectory("game").toFile();
		Minecraft.setInstance(new Minecraft(game, new Session("Steve")));
		container = new ModContainer();
		// Settings is static and shared by every test, so these flags are reset before each one.
		Settings.physicsEnabled = false;
		Settings.hardCalc = false;
	}

	@After
	public void tearDown() {
		// PhysicsWorld.instance is static and may hold a running scheduler after a lifecycle test,
		// so it is stopped here.
		if (PhysicsWorld.instance != null) PhysicsWorld.instance.scheduler.stop();
	}

	/**
	 * Overwrites the file loadMyConfig reads, creating mods/JaltaLix first; the lines are joined
	 * with "\n" and have no trailing newline.
	 */
	private File config(String... lines) throws Exception {
		File file = new File(game, "mods/JaltaLix/CS.txt");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(String.join("\n", lines).getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void configIsWrittenWhenAbsentAndReadWithEveryKey() throws Exception {
		// With no CS.txt present, the first load writes the defaults and creates the models and
		// Animations folders.
		container.loadMyConfig();
		File file = new File(game, "mods/JaltaLix/CS.txt");
		String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(written.contains("enable:on\nphysics:off\nautoreload:off\nhardCALC:on\n"));
		assertTrue(new File(game, "mods/JaltaLix/models").isDirectory());
		assertTrue(new File(game, "mods/JaltaLix/Animations").isDirectory());

		// Sets every key the loader knows, each with a value other than its default, so each
		// assertion below shows that the key was read.
		config("textures:tex", "model:m.pmx", "BGM:song", "enable:off", "physics:on", "autoreload:on", "hardCALC:off",
				"drawFirstPerson:on", "autoSwitch:3", "speed:1.5", "cameraRotation:10", "cameraDistance:20", "size:1,2,3");
		container.loadMyConfig();
		assertEquals("tex", ModContainer.settings.textures);
		assertEquals("m.pmx", ModContainer.settings.model);
		assertEquals("Steve", ModContainer.settings.username);
		assertEquals("song", Settings.bgm);
		assertFalse(Settings.enable);
		// physics:on only becomes pending when the native CS_Bullet library is available, and
		// autoreload follows the same rule.
		assertEquals(CS_Bullet.available, Settings.physicsPending);
		assertEquals(CS_Bullet.available, Settings.autoReload);
		assertFalse(Settings.hardCalc); // always off once read
		assertTrue(Settings.drawFirstPerson);
		assertEquals(3, Settings.autoSwitch);
		assertEquals(1.5F, Settings.speed, 0);
		assertEquals(20F, Settings.cameraDistance, 0);
		TestModels.assertNear(new Vector3(1, 2, 3), Settings.scale);

		// autoreload needs physics read before it; one size value scales every axis
		Settings.physicsPending = false;
		// autoreload comes before physics here, and physicsPending was cleared above, so
		// autoreload must be refused.
		config("autoreload:on", "physics:on", "size:1.5", "enable:on");
		container.loadMyConfig();
		assertFalse(Settings.autoReload);
		TestModels.assertNear(new Vector3(1.5F, 1.5F, 1.5F), Settings.scale);
		assertTrue(Settings.enable);
		// Cleared so the pending physics request does not reach later tests.
		Settings.physicsPending = false;
	}

	@Test
	public void lifecycleEventsFillTheRegistryAndStartTheWorld() throws Exception {
		// missing.pmx does not exist in the fresh game directory, which forces the loader's error
		// path.
		config("physics:on", "model:missing.pmx");
		EventBus bus = new EventBus();
		assertTrue(container.registerBus(bus, new LoadController()));
		bus.post(new FMLPreInitializationEvent(new ModMetadata()));
		bus.post(new FMLInitializationEvent());
		// HandModelPart was already registered during init, so registering it a second time
		// returns false.
		assertFalse("registered at init", ModContainer.registry.register(HandModelPart.class));
		bus.post(new FMLPostInitializationEvent());
		// Even a class never seen before is refused, which shows the registry is closed once
		// postInit has run.
		assertFalse("closed after postInit", ModContainer.registry.register(String.class));
		assertNotNull(PhysicsWorld.instance.bullet);
		// postInit turns the pending request into physicsEnabled and clears the pending flag.
		assertFalse(Settings.physicsPending);
		assertEquals(CS_Bullet.available, Settings.physicsEnabled);

		// the local actor starts loading at once; a missing model gives the error placeholder
		ModelInstance actor = PhysicsWorld.instance.localActor;
		// Polls at most 100 times at 20 ms each, giving the background load about 2 seconds to
		// finish.
		for (int i = 0; i < 100 && actor.state.loading; i++) Thread.sleep(20);
		assertEquals(1, actor.errorCode);
		Settings.physicsEnabled = false;
	}

	@Test
	public void infoScreenDrawsTitleAndDescriptionAndClosesItsParent() {
		// A one-element array lets the anonymous parent screen record the close call.
		final boolean[] closed = { false };
		ModelInfoScreen screen = new ModelInfoScreen(new GuiScreen() {
			@Override
			public void func_146281_b() {
				closed[0] = true;
			}
		});
		ModelData model = new ModelData();
		model.title = "Cube";
		model.description = "A test model";
		screen.setModel(model);
		// Gives the screen a size of 400 by 300 before it is drawn.
		screen.field_146294_l = 400;
		screen.field_146295_m = 300;
		screen.func_73863_a(0, 0, 0);
		// The screen's font renderer keeps the strings it drew, so the title and description can
		// be checked.
		assertTrue(screen.field_146289_q.drawn.contains("Cube"));
		assertTrue(screen.field_146289_q.drawn.contains("A test model"));
		// Closing the info screen must forward the call to the parent screen it was given.
		screen.func_146281_b();
		assertTrue(closed[0]);
	}

	@Test
	public void syncPlayEndPacketIsSentOnce() throws Exception {
		// Loads the config so the settings (username included) exist before the sync code reads
		// them.
		container.loadMyConfig();
		NetworkManager network = new NetworkManager();
		// The player's net handler sends through this NetworkManager, which keeps each sent packet
		// for counting.
		Minecraft.func_71410_x().field_71439_g = new EntityClientPlayerMP(new World(), "Steve", new NetHandlerPlayClient(network));
		PhysicsWorld.instance = new PhysicsWorld();
		PhysicsWorld.instance.syncOwnerName = "Steve";
		// Frame 20 is past the animation's last frame of 10, so each update sees the animation as
		// ended.
		PhysicsWorld.instance.currentFrame = 20;
		ModelInstance actor = new ModelInstance("Steve");
		actor.model = new ModelData();
		actor.lowerAnimation = new Motion();
		actor.lowerAnimation.lastFrame = 10;
		actor.stats.syncPlay = true;
		Settings.syncPlayActive = true;
		Settings.syncPlayEnded = false;
		TickScheduler scheduler = new TickScheduler(30);
		// Two updates followed by stop() may together send only one End packet; the syncPlayEnded
		// flag suppresses repeats.
		scheduler.updateEntity(actor);
		scheduler.updateEntity(actor);
		actor.stop();
		assertEquals(1, network.sent.size());
		byte[] payload = ((FMLProxyPacket) network.sent.get(0)).payload();
		// Byte 0 of the payload is the packet type and byte 1 is the play state.
		assertEquals(Packet.PacketType.SyncPlay.getId(), payload[0]);
		assertEquals(Packet.PlayState.End.getId(), payload[1]);
		assertTrue(Settings.syncPlayEnded);
		Settings.syncPlayActive = false;
	}
}
