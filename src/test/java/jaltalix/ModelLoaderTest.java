/*
 * Writes a small PMX model and a VMD motion byte by byte with the little-endian writer W, saves
 * them in a JUnit temporary folder and loads them with ModelLoader. The model test checks each
 * vertex weight kind, faces, materials, bones with their IK chain, morphs, display frames and
 * rigid bodies. The motion test checks that bone and morph frames come back sorted by frame
 * number. The failure test loads every truncated prefix of the model.
 */
package jaltalix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes a tiny PMX model and VMD motion, reads them back through ModelLoader and checks the
 * data; broken files must give IOException.
 */
public class ModelLoaderTest {
	/**
	 * TemporaryFolder makes a new directory for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Little-endian writer; PMX text is UTF-16LE. */
	private static class W {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so b(0xFF) and b(-1) write
		 * the same byte.
		 */
		W b(int... v) {
			for (int x : v) out.write(x);
			return this;
		}

		/**
		 * Writes two bytes with the low byte first; s(-1) and s(0xFFFF) both give FF FF.
		 */
		W s(int... v) {
			for (int x : v) b(x, x >> 8);
			return this;
		}

		/**
		 * Writes four bytes with the low byte first; i(6) gives 06 00 00 00.
		 */
		W i(int... v) {
			for (int x : v) b(x, x >> 8, x >> 16, x >> 24);
			return this;
		}

		/**
		 * The float's IEEE bits go through i, so floats are little-endian as well.
		 */
		W f(float... v) {
			for (float x : v) i(Float.floatToIntBits(x));
			return this;
		}

		/**
		 * The length prefix counts bytes, not characters, so t("test") writes 8 and then 8 bytes.
		 */
		W t(String s) {
			byte[] a = s.getBytes(Charset.forName("UTF-16LE"));
			i(a.length);
			out.write(a, 0, a.length);
			return this;
		}

		/**
		 * The Shift_JIS bytes are zero-padded or cut to exactly n bytes; "model" in 20 bytes
		 * becomes 5 bytes followed by 15 zeros.
		 */
		W fixed(String s, int n) {
			byte[] a = Arrays.copyOf(s.getBytes(Charset.forName("Shift_JIS")), n);
			out.write(a, 0, n);
			return this;
		}
	}

	/**
	 * Writing to an existing name replaces the file, which the truncation loop relies on.
	 */
	private File save(String name, byte[] data) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), data);
		return f;
	}

	/** Vertex size 1, bone size 2, the other indices 1 byte. */
	private static byte[] pmx() {
		W w = new W();
		// The test reads the first and third of the four header strings back as title and
		// description.
		w.b('P', 'M', 'X', ' ').f(2.0f).b(8, 0, 0, 1, 1, 1, 2, 1, 1).t("テスト").t("test").t("説明").t("");
		// Four vertices, one for each weight kind: single, two bones, four bones and SDEF.
		w.i(4);
		w.f(0, 0, 0, 0, 1, 0, 0, 0).b(0).s(0).f(1);
		w.f(1, 0, 0, 0, 1, 0, 1, 0).b(1).s(0, 1).f(0.25f).f(1);
		w.f(0, 1, 0, 0, 1, 0, 0, 1).b(2).s(0, 1, 2, -1).f(0.5f, 0.25f, 0.25f, 0).f(1);
		w.f(1, 1, 0, 0, 1, 0, 1, 1).b(3).s(1, 2).f(0.5f, 0, 1, 0, 0, 2, 0, 0, 0, 0).f(1);
		// Six indices, one byte each, form the two triangles (0, 1, 2) and (1, 3, 2).
		w.i(6).b(0, 1, 2, 1, 3, 2);
		// The backslash in the texture path must come back as a forward slash.
		w.i(1).t("tex\\body.png");
		w.i(1).t("mat").t("").f(1, 0.5f, 0.25f, 1, 0, 0, 0, 5, 0.2f, 0.2f, 0.2f).b(0x10).f(0, 0, 0, 1, 1);
		w.b(0, 0xFF, 0, 1, 3).t("").i(6);
		w.i(3);
		w.t("左足").t("").f(0, 10, 0).s(-1).i(0).s(0x0006).f(0, -5, 0);
		w.t("左ひざ").t("").f(0, 5, 0).s(0).i(0).s(0x0002).f(0, -5, 0);
		w.t("左足ＩＫ").t("").f(0, 0, 0).s(-1).i(0).s(0x0026).f(0, 1, 0);
		// The IK data names bone 1 as its end, runs 40 iterations and has one link, bone 0, whose
		// limit flag is 1 with its min and max vectors.
		w.s(1).i(40).f(2).i(1).s(0).b(1).f(-3, 0, 0, -0.01f, 0, 0);
		w.i(3);
		w.t("あ").t("").b(3, 1).i(1).b(3).f(0.1f, 0.2f, 0.3f);
		w.t("g").t("").b(3, 0).i(1).b(0).f(0.5f);
		w.t("m").t("").b(3, 8).i(1).b(0xFF, 1).f(0, 0, 0, -1).f(new float[24]);
		w.i(1).t("Root").t("Root").b(1).i(1).b(0).s(0);
		w.i(1).t("rb").t("").s(0).b(2).s(0xFFFF).b(0).f(1.5f, 2, 3, 0, 11, 0, 0, 0, 0, 1, 0.5f, 0.5f, 0, 0.5f).b(1);
		// A zero count closes the data; any byte cut off before it must fail to load.
		w.i(0);
		return w.out.toByteArray();
	}

	@Test
	public void loadsModel() throws IOException {
		ModelData m = new ModelLoader().loadModel(save("a.pmx", pmx()));
		assertEquals("テスト", m.title);
		assertEquals("説明", m.description);
		MeshData part = m.parts.get(0);
		assertEquals(4, part.baseVertices.length);
		assertEquals(2, part.faces.size());
		assertEquals(Arrays.asList(1, 3, 2), part.faces.get(1).vertexIndices);
		// The part's vertices and the model's vertex list must share the same objects, not copies.
		assertSame(part.vertices[3], m.vertices.get(3));
		assertEquals(0, ((BoneWeightSingle) part.vertices[0].boneWeight).getBone());
		assertEquals(0.25f, ((BoneWeightTwo) part.vertices[1].boneWeight).getWeight(), 0);
		BoneWeightFour four = (BoneWeightFour) part.vertices[2].boneWeight;
		assertEquals(-1, four.getBone3());
		assertEquals(0.25f, four.getWeight2(), 0);
		SdefWeight sdef = (SdefWeight) part.vertices[3].boneWeight;
		assertEquals(2, sdef.getBone1());
		assertEquals(1.5f, sdef.getCorrectedR0().y, 1e-6);
		assertEquals(0.5f, sdef.getCorrectedR1().y, 1e-6);

		Material mat = part.materials.get(0);
		assertEquals("tex/body.png", mat.textureFileName);
		assertEquals(6, mat.indexCount);
		assertTrue(mat.useDefaultToon && mat.edgeEnabled);
		assertEquals(3, mat.toonIndex);

		assertEquals(3, m.bones.size());
		Bone hip = m.bones.get(0), knee = m.bones.get(1), ik = m.bones.get(2);
		// Found among the three bones written above; none of those bones gives a head, so head
		// stays null.
		assertSame(ik, m.footIkLeft);
		assertNull(m.head);
		assertEquals(Arrays.asList(1), hip.children);
		assertSame(knee, ik.ik.end);
		assertSame(ik, ik.ik.target);
		assertEquals(Arrays.asList(hip), ik.ik.joints);
		assertEquals(40, ik.ik.iterations);
		assertTrue(hip.axisLimited);
		assertFalse(knee.axisLimited);

		assertEquals(0.3f, m.morphs.get(0).offsets.get(3).z, 0);
		assertEquals(Arrays.asList(0), m.morphs.get(1).subMorphIndices);
		Morph matMorph = m.morphs.get(2);
		assertEquals(8, matMorph.type);
		assertEquals(Arrays.asList(0), matMorph.materialIndices);
		assertEquals(-1f, matMorph.values.get(0)[3], 0);

		assertEquals(1, m.displayFrames.get(0).members.size());
		RigidBody rb = m.rigidBodies.get(0);
		assertEquals(2, rb.collisionGroup);
		assertEquals(1.5f, rb.mass, 0);
		assertEquals(1, hip.physicsMode);
		assertEquals(1f, m.spheres.get(0).offset.y, 1e-6);
	}

	@Test
	public void rebuiltFacesAndCopiedVerticesKeepTheirData() throws IOException {
		// rebuildFaces must create new face objects while keeping each face's vertex indices.
		MeshData part = new ModelLoader().loadModel(save("a.pmx", pmx())).parts.get(0);
		PmxFace old = part.faces.get(1);
		part.rebuildFaces();
		assertNotSame(old, part.faces.get(1));
		assertEquals(Arrays.asList(1, 3, 2), part.faces.get(1).vertexIndices);
		part.vertices[0].vertexFlags = 3;
		// The PmxVertex copy constructor must carry vertexFlags over.
		assertEquals(3, new PmxVertex(part.vertices[0]).vertexFlags);
	}

	@Test
	public void loadsMotionSorted() throws IOException {
		W w = new W();
		// A 30-byte signature and a 20-byte model name, both padded by fixed.
		w.fixed("Vocaloid Motion Data 0002", 30).fixed("model", 20);
		w.i(3);
		// Frames are written out of order (10, 0, 5); each record is a 15-byte name, the frame, 7
		// floats and 64 zero bytes.
		for (int frame : new int[] { 10, 0, 5 }) {
			w.fixed(frame == 5 ? "左足" : "センター", 15).i(frame).f(frame, 0, 0, 0, 0, 0, 1);
			w.out.write(new byte[64], 0, 64);
		}
		// Two morph frames written as 20 then 0, so after sorting the frame-20 one comes second.
		w.i(2).fixed("あ", 15).i(20).f(1).fixed("あ", 15).i(0).f(0);
		// One camera frame; its 24 zero bytes come from b(new int[24]).
		w.i(1).i(0).f(-45, 0, 10, 0, 0.1f, 0.2f, 0.3f).b(new int[24]).i(30).b(0);
		Motion motion = new ModelLoader().loadMotion(save("walk.vmd", w.out.toByteArray()));
		// The motion's name comes from the file name without its extension.
		assertEquals("walk", motion.name);
		assertEquals(3, motion.boneFrames.length);
		assertEquals(0L, (long) motion.boneFrames[0].frame);
		assertEquals("左足", motion.boneFrames[1].name);
		assertEquals(10f, motion.boneFrames[2].x, 0);
		assertEquals("あ", motion.morphFrames[1].name);
		assertEquals(20L, (long) motion.morphFrames[1].frame);
		CameraKeyFrame camera = motion.cameraFrames.get(0);
		assertEquals(-45f, camera.speed, 0);
		assertEquals(0.3f, camera.offset.z, 0);
		assertEquals(30f, camera.fov, 0);
		assertTrue(camera.visible);
		// The highest frame across bone and morph frames is 20, and frameCount is that plus one.
		assertEquals(20, motion.lastFrame);
		assertEquals(21, motion.frameCount);
	}

	@Test
	public void brokenFilesThrowIOException() throws IOException {
		byte[] model = pmx();
		// Every prefix length from 0 (an empty file) to one byte short is tried, so each cut point
		// must raise IOException.
		for (int n = 0; n < model.length; n++) {
			try {
				new ModelLoader().loadModel(save("cut.pmx", Arrays.copyOf(model, n)));
				fail("loaded a PMX cut at " + n);
			} catch (IOException expected) {
			}
		}
		try {
			// 30 bytes of text, the length of the signature alone, with no valid signature and
			// nothing after it.
			new ModelLoader().loadMotion(save("junk.vmd", "no motion here at all, sorry!!".getBytes("UTF-8")));
			fail();
		} catch (IOException expected) {
		}
	}
}
