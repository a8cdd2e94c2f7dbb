package jaltalix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import jaltalix.jni.CS_Bullet;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;

/**
 * The mod's shared state: the actor of each player, the texture caches, the shared toon textures
 * and the physics space. Actors are stepped by one TickScheduler.
 */
public class PhysicsWorld {
	public static PhysicsWorld instance;
	public ModelInstance localActor;
	public HashMap<String, ModelInstance> actors = new HashMap<String, ModelInstance>();
	public HashMap<ResourceLocation, TextureHolder> textureCache = new HashMap<ResourceLocation, TextureHolder>();
	/** Entry i + 1 is shared toon i (toon01 to toon10); entry 0 is the plain one. */
	public ResourceLocation[] toonTextures = new ResourceLocation[11];
	public CS_Bullet bullet;
	public final Space space = new Space();
	public TickScheduler scheduler = new TickScheduler(Settings.fpsMode == 0 ? 30 : 60);
	/** Sync play: the shared frame and the player who leads it. */
	public int currentFrame = 0;
	public String syncOwnerName = "";
	/** A face frame that, when not 0, every actor's morphs use. */
	public long fallbackFace = 0;

	/**
	 * The models in the physics space, simulated by the native library.
	 */
	public class Space {
		public void clear() {
			bullet.clear();
		}

		public void add(ModelData model, int physicsState) {
			bullet.addModel(model, physicsState);
		}
	}

	public PhysicsWorld() {
		scheduler.start();
		for (int i = 0; i < toonTextures.length; i++) {
			toonTextures[i] = new ResourceLocation(String.format("JaltaLix/toon/toon%02d.png", i));
			writeToon(new File(ModContainer.modsPath, toonTextures[i].func_110623_a()));
		}
	}

	/**
	 * Writes a plain light-to-shade ramp where no shared toon texture is installed.
	 */
	private void writeToon(File file) {
		if (ModContainer.modsPath == null || file.exists()) return;
		BufferedImage image = new BufferedImage(4, 32, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) {
			int c = y < 16 ? 255 : 205;
			for (int x = 0; x < 4; x++) image.setRGB(x, y, c << 16 | c << 8 | c);
		}
		try {
			file.getParentFile().mkdirs();
			ImageIO.write(image, "png", file);
		} catch (Exception e) {
			logMessage("Can't write " + file + ": " + e);
		}
	}

	/**
	 * The actor of a player, never null: a new one starts loading its model in the background and
	 * joins the scheduler once loaded.
	 */
	public synchronized ModelInstance getActor(String playerName) {
		ModelInstance actor = actors.get(playerName);
		if (actor == null) {
			final ModelInstance created = new ModelInstance(playerName);
			actor = created;
			actors.put(playerName, actor);
			if (playerName.equals(ModContainer.settings.username)) localActor = actor;
			new Thread(new Runnable() {
				public void run() {
					created.load();
					if (created.model != null) {
						scheduler.addEntity(created);
						scheduler.addPendingEntity(created);
					}
				}
			}, "JaltaLix loader " + playerName).start();
		}
		return actor;
	}

	/**
	 * Runs on the render thread before each player is drawn: actions and the idle look follow
	 * each actor's entity, and the actors of players who left are removed.
	 */
	public synchronized void update() {
		Iterator<Map.Entry<String, ModelInstance>> it = actors.entrySet().iterator();
		while (it.hasNext()) {
			ModelInstance actor = it.next().getValue();
			if (actor.model == null || actor.model.entity == null) continue;
			EntityLivingBase e = actor.model.entity;
			if (e.field_70128_L) {
				// the worker disposes a removed actor; its buffers belong to this thread
				actor.removed = true;
				if (actor.renderData != null) RenderBase.getInstance().dispose(actor.renderData);
				if (actor == localActor) localActor = null;
				it.remove();
				continue;
			}
			double moved = (e.field_70165_t - e.field_70169_q) * (e.field_70165_t - e.field_70169_q) + (e.field_70161_v - e.field_70166_s) * (e.field_70161_v - e.field_70166_s);
			actor.setAction(e.func_70608_bn() ? ModelInstance.ActionType.Sleep : e.func_70093_af() ? ModelInstance.ActionType.Sneak
					: moved > 1.0E-4D ? ModelInstance.ActionType.Walk : ModelInstance.ActionType.Stand);
			ModelData model = actor.model;
			model.targetYaw = Math.max(-60, Math.min(60, MathHelper.func_76142_g(e.field_70759_as - e.field_70761_aq)));
			model.targetPitch = Math.max(-45, Math.min(45, e.field_70125_A));
			model.neckRotation = new Quaternion2().setEuler(model.currentPitch * 0.017453292F, -model.currentYaw * 0.017453292F, 0);
			model.armRotation = new Quaternion2();
			model.bodyRotation = new Quaternion2();
		}
	}

	public void reset() {
		bullet.init();
	}

	public void step() {
		bullet.step(Settings.fpsMode == 0 ? 1 / 30.0F : 1 / 60.0F);
	}

	public void logMessage(String message) {
		System.out.println("[JaltaLix] " + message);
	}
}
