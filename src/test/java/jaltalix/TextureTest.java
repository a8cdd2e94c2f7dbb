package jaltalix;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.util.ResourceLocation;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 8: PNG and TGA textures decoded and cached through Material, without GL. */
public class TextureTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String modsPath;
	private PhysicsWorld world;

	@Before
	public void setUp() {
		modsPath = ModContainer.modsPath;
		world = PhysicsWorld.instance;
		ModContainer.modsPath = tmp.getRoot().getPath();
		PhysicsWorld.instance = new PhysicsWorld();
	}

	@After
	public void tearDown() {
		PhysicsWorld.instance.scheduler.stop();
		PhysicsWorld.instance = world;
		ModContainer.modsPath = modsPath;
	}

	private static Material material(String fileName) {
		return new Material("m", "m", 1, 1, 1, 1, 5, 0, 0, 0, 0.5F, 0.5F, 0.5F, 0, false, -1, false, 3, fileName);
	}

	/** A TGA header; descriptor 0 stores rows bottom first, 0x20 top first. */
	private static ByteArrayOutputStream tga(int type, int w, int h, int depth, int descriptor) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no image id
		out.write(0); // no colour map
		out.write(type);
		for (int i = 0; i < 9; i++) out.write(0); // colour map spec, x and y origin
		out.write(w); out.write(w >> 8);
		out.write(h); out.write(h >> 8);
		out.write(depth);
		out.write(descriptor);
		return out;
	}

	private File write(String path, byte[] data) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	private static int[] pixels(TextureHolder t) {
		BufferedImage img = t.image;
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void uncompressed24BitBottomLeft() throws IOException {
		// 2x2, stored bottom row first as blue, green, red: bottom red then green, top blue then white.
		ByteArrayOutputStream f = tga(2, 2, 2, 24, 0);
		f.write(new byte[] { 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, (byte) 255, (byte) 255, (byte) 255 });
		write("JaltaLix/textures/m/a.tga", f.toByteArray());
		TgaTexture t = new TgaTexture(new ResourceLocation("JaltaLix/textures/m/a.tga"));
		t.loadImage();
		assertTrue(t.needsReload);
		assertArrayEquals(new int[] { 0xFF0000FF, 0xFFFFFFFF, 0xFFFF0000, 0xFF00FF00 }, pixels(t));
	}

	@Test
	public void runLength32BitThroughMaterial() throws IOException {
		// 3x2, bottom row first: a run of 4 half-transparent red pixels crosses into the top row,
		// then 2 raw pixels (opaque blue, transparent green).
		ByteArrayOutputStream f = tga(10, 3, 2, 32, 8);
		f.write(new byte[] { (byte) 0x83, 0, 0, (byte) 255, (byte) 0x80,
				0x01, (byte) 255, 0, 0, (byte) 255, 0, (byte) 255, 0, 0 });
		write("JaltaLix/textures/m/skin.TGA", f.toByteArray());
		ResourceLocation loc = new ResourceLocation("JaltaLix/textures/m/skin.TGA");
		material("skin.TGA").loadTexture(loc);
		TextureHolder t = PhysicsWorld.instance.textureCache.get(loc);
		assertTrue("\".tga\" in any case picks TgaTexture", t instanceof TgaTexture);
		assertArrayEquals(new int[] { 0x80FF0000, 0xFF0000FF, 0x0000FF00, 0x80FF0000, 0x80FF0000, 0x80FF0000 },
				pixels(t));
	}

	@Test
	public void pngAndCacheRules() throws IOException {
		BufferedImage png = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		png.setRGB(0, 0, 0xFF123456);
		png.setRGB(1, 0, 0x80ABCDEF);
		File file = new File(tmp.getRoot(), "JaltaLix/textures/m/body.png");
		file.getParentFile().mkdirs();
		ImageIO.write(png, "png", file);

		Material m = material("body.jpg*env.bmp");
		assertEquals("body.png", m.textureFileName);
		assertEquals("env.bmp", m.sphereFileName);

		ResourceLocation loc = new ResourceLocation("JaltaLix/textures/m/body.png");
		m.loadTexture(loc);
		TextureHolder t = PhysicsWorld.instance.textureCache.get(loc);
		assertEquals(TextureHolder.class, t.getClass());
		assertTrue(t.needsReload);
		assertArrayEquals(new int[] { 0xFF123456, 0x80ABCDEF }, pixels(t));
		m.loadTexture(new ResourceLocation("JaltaLix/textures/m/body.png"));
		assertSame("a second load keeps the cached texture", t, PhysicsWorld.instance.textureCache.get(loc));
		assertEquals(1, PhysicsWorld.instance.textureCache.size());

		ResourceLocation missing = new ResourceLocation("JaltaLix/textures/m/none.tga");
		TgaTexture none = new TgaTexture(missing);
		assertFalse(m.registerTexture(missing, none));
		assertSame("a missing file is cached too", none, PhysicsWorld.instance.textureCache.get(missing));
		assertFalse(none.needsReload);

		// loadTextures resolves both names against the folder; the missing sphere is cached as well.
		m.loadTextures("JaltaLix/textures/m");
		assertSame(t, PhysicsWorld.instance.textureCache.get(m.textureResource));
		assertEquals(new ResourceLocation("JaltaLix/textures/m/env.bmp"), m.sphereResource);
		assertTrue(PhysicsWorld.instance.textureCache.containsKey(m.sphereResource));
		assertEquals(3, PhysicsWorld.instance.textureCache.size());
	}

	@Test
	public void notAnImageTakesTheMissingPath() throws IOException {
		// A text file named body.png: ImageIO reads no image, so it is cached as a missing file is.
		write("JaltaLix/textures/m/body.png", "not an image".getBytes("UTF-8"));
		ResourceLocation loc = new ResourceLocation("JaltaLix/textures/m/body.png");
		Material m = material("body.png");
		TextureHolder t = new TextureHolder(loc);
		assertFalse(m.registerTexture(loc, t));
		assertSame(t, PhysicsWorld.instance.textureCache.get(loc));
		assertFalse(t.needsReload);
		// The upload fails the same way, before any GL texture is made.
		TextureHolder u = new TextureHolder(loc);
		assertFalse(m.uploadTexture(loc, u));
		assertSame(u, PhysicsWorld.instance.textureCache.get(loc));
		assertEquals(-1, u.glId);
	}

	@Test
	public void toonBeyondTheModelsListBindsNothing() {
		// toon 2 of a model that names no toons; nothing is resolved, so nothing is bound (no GL).
		Material m = new Material("m", "m", 1, 1, 1, 1, 5, 0, 0, 0, 0.5F, 0.5F, 0.5F, 0, false, 2, false, 3, "body.png");
		assertTrue(m.bindToonTexture(new ModelData()));
		assertNull(m.toonResource);
	}

	@Test(expected = IOException.class)
	public void truncatedTgaFails() throws IOException {
		ByteArrayOutputStream f = tga(2, 4, 4, 32, 0);
		f.write(new byte[] { 1, 2, 3 });
		write("t.tga", f.toByteArray());
		new TgaTexture(new ResourceLocation("t.tga")).loadImage();
	}
}
