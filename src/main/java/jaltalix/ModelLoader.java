package jaltalix;

import jaltalix.asm.Marker;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads PMX 2.0 models (2.1 headers are tolerated) into ModelData and VMD motions into Motion.
 * Both formats are little-endian. A truncated or malformed file gives an IOException, never
 * another exception.
 */
public class ModelLoader {
	/** Set from the start: postInit starts the local actor's load before it makes its loader. */
	public static ModelLoader instance = new ModelLoader();

	private static final Charset UTF_16LE = Charset.forName("UTF-16LE");
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * VMD names are Shift_JIS as Windows writes it (MS932), so that "～" and the like decode to
	 * the same characters a PMX editor stores in the model. Plain Shift_JIS when MS932 is absent.
	 */
	private static final Charset SHIFT_JIS = Charset.isSupported("windows-31j")
			? Charset.forName("windows-31j") : Charset.forName("Shift_JIS");

	public ModelLoader() {
		instance = this;
	}

	/**
	 * Reads a PMX model. The model gets one part ("0") holding all vertices, faces and materials;
	 * bones get their children, IK solvers and physics modes; the named bones are looked up by
	 * their usual Japanese names and stay null when absent.
	 */
	public ModelData loadModel(File file) throws IOException {
		try {
			return readModel(new Reader(read(file)));
		} catch (BufferUnderflowException e) {
			throw truncated(file);
		} catch (RuntimeException e) {
			throw new IOException("Broken PMX file " + file + ": " + e, e);
		}
	}

	/**
	 * Reads a VMD motion. Bone, morph and camera frames are sorted by frame number (stably), as
	 * MotionInterpolator expands them in order. Older files may stop after the bone or the morph
	 * frames: a missing section counts as empty.
	 */
	public Motion loadMotion(File file) throws IOException {
		try {
			Motion motion = readMotion(new Reader(read(file)));
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			motion.name = dot > 0 ? name.substring(0, dot) : name;
			return motion;
		} catch (BufferUnderflowException e) {
			throw truncated(file);
		} catch (RuntimeException e) {
			throw new IOException("Broken VMD file " + file + ": " + e, e);
		}
	}

	private static ByteBuffer read(File file) throws IOException {
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static IOException truncated(File file) {
		return new EOFException("Unexpected end of file " + file);
	}

	// ---- PMX ----

	private ModelData readModel(Reader in) throws IOException {
		if (!"PMX ".equals(new String(in.bytes(4), UTF_8))) throw new IOException("Not a PMX file");
		float version = in.f();
		if (!(version >= 2.0f && version <= 2.1f + 1e-4f)) throw new IOException("Unsupported PMX version " + version);
		int globals = in.u8();
		if (globals < 8) throw new IOException("PMX header lists only " + globals + " globals");
		byte[] g = in.bytes(globals);
		if (g[0] != 0 && g[0] != 1) throw new IOException("Unknown PMX text encoding " + g[0]);
		in.charset = g[0] == 0 ? UTF_16LE : UTF_8;
		int extraUvs = g[1];
		if (extraUvs < 0 || extraUvs > 4) throw new IOException("Bad additional UV count " + extraUvs);
		in.vertexSize = indexSize(g[2]);
		in.textureSize = indexSize(g[3]);
		in.materialSize = indexSize(g[4]);
		in.boneSize = indexSize(g[5]);
		in.morphSize = indexSize(g[6]);
		in.bodySize = indexSize(g[7]);

		ModelData model = new ModelData();
		model.title = in.text();
		in.text();
		model.description = in.text();
		in.text();

		PmxVertex[] base = readVertices(in, extraUvs);
		PmxVertex[] working = new PmxVertex[base.length];
		for (int i = 0; i < base.length; i++) working[i] = new PmxVertex(base[i]);
		ArrayList<PmxFace> faces = readFaces(in, working);
		int textureCount = in.count();
		for (int i = 0; i < textureCount; i++) model.toonFileNames.add(in.text().replace('\\', '/'));
		ArrayList<Material> materials = readMaterials(in, model.toonFileNames);
		model.parts.add(new MeshData("0", base, working, faces, materials));
		model.vertices = Arrays.asList(working);

		readBones(in, model);
		readMorphs(in, model, base.length, materials.size());
		readDisplayFrames(in, model);
		readRigidBodies(in, model);
		skipJoints(in);
		findNamedBones(model);
		return model;
	}

	private static int indexSize(byte size) throws IOException {
		if (size != 1 && size != 2 && size != 4) throw new IOException("Bad PMX index size " + size);
		return size;
	}

	/**
	 * QDEF has no skinning of its own here: its vertices get a BoneWeightFour and weight type 2,
	 * so they are skinned as BDEF4.
	 */
	private PmxVertex[] readVertices(Reader in, int extraUvs) throws IOException {
		PmxVertex[] vertices = new PmxVertex[in.count()];
		for (int i = 0; i < vertices.length; i++) {
			float x = in.f(), y = in.f(), z = in.f();
			float nx = in.f(), ny = in.f(), nz = in.f();
			float u = in.f(), v = in.f();
			in.skip(16 * extraUvs);
			int type = in.u8();
			Marker weight;
			switch (type) {
			case 0:
				weight = new BoneWeightSingle(in.bone());
				break;
			case 1:
				weight = new BoneWeightTwo(in.bone(), in.bone(), in.f());
				break;
			case 2:
			case 4:
				weight = new BoneWeightFour(in.bone(), in.bone(), in.bone(), in.bone(), in.f(), in.f(), in.f(), in.f());
				type = 2;
				break;
			case 3:
				weight = readSdef(in);
				break;
			default:
				throw new IOException("Unknown weight type " + type + " at vertex " + i);
			}
			in.f(); // edge scale
			vertices[i] = new PmxVertex(x, y, z, nx, ny, nz, u, v, type, weight, true);
		}
		return vertices;
	}

	/**
	 * Corrects R0 and R1 so that their weighted mean lies on C: rw = R0*w0 + R1*(1-w0),
	 * r0 = C + R0 - rw, r1 = C + R1 - rw; the corrected values are the midpoints (C + r0)/2 and
	 * (C + r1)/2.
	 */
	private SdefWeight readSdef(Reader in) throws IOException {
		int b0 = in.bone(), b1 = in.bone();
		float w0 = in.f();
		Vector3 c = in.vec3(), r0 = in.vec3(), r1 = in.vec3();
		SdefWeight weight = new SdefWeight(b0, b1, w0, c, r0, r1);
		Vector3 rw = r0.scale(w0).add(r1.scale(1 - w0));
		Vector3 cr0 = c.plus(r0).minus(rw);
		Vector3 cr1 = c.plus(r1).minus(rw);
		weight.setCorrectedR0(c.plus(cr0).scale(0.5f));
		weight.setCorrectedR1(c.plus(cr1).scale(0.5f));
		return weight;
	}

	private ArrayList<PmxFace> readFaces(Reader in, PmxVertex[] working) throws IOException {
		int count = in.count();
		if (count % 3 != 0) throw new IOException("Face index count " + count + " is not a multiple of 3");
		ArrayList<PmxFace> faces = new ArrayList<PmxFace>(count / 3);
		for (int i = 0; i < count / 3; i++) {
			PmxFace face = new PmxFace();
			face.vertexIndices = new ArrayList<Integer>(3);
			for (int j = 0; j < 3; j++) {
				int v = in.vertex();
				if (v < 0 || v >= working.length) throw new IOException("Face " + i + " names vertex " + v);
				face.vertexIndices.add(v);
			}
			face.uvs = new ArrayList<Vector3f>();
			face.setVertices(working);
			faces.add(face);
		}
		return faces;
	}

	/**
	 * fullFileName is the texture name, then "*" and the sphere name when the material has a
	 * sphere (a nonzero sphere mode and a valid sphere index); null when it has neither. The toon
	 * index is the shared toon number (0-9) for a shared toon, else the texture table index.
	 */
	private ArrayList<Material> readMaterials(Reader in, ArrayList<String> textures) throws IOException {
		int count = in.count();
		ArrayList<Material> materials = new ArrayList<Material>(count);
		for (int i = 0; i < count; i++) {
			String name = in.text(), nameE = in.text();
			float[] diffuse = in.floats(4);
			float[] specular = in.floats(3);
			float specularNum = in.f();
			float[] ambient = in.floats(3);
			int flags = in.u8();
			float[] edgeColor = in.floats(4);
			float edgeSize = in.f();
			int texture = in.index(in.textureSize);
			int sphere = in.index(in.textureSize);
			int sphereMode = in.u8();
			boolean sharedToon = in.u8() == 1;
			int toon = sharedToon ? in.u8() : in.index(in.textureSize);
			String memo = in.text();
			int indexCount = in.i();
			MaterialInfo info = new MaterialInfo(name, nameE, diffuse, specular, specularNum, ambient, flags,
					edgeColor, edgeSize, texture, sphere, sphereMode, sharedToon, toon, memo, indexCount);

			String file = valid(info.textureIndex, textures.size()) ? textures.get(info.textureIndex) : null;
			if (info.sphereMode != 0 && valid(info.sphereIndex, textures.size())) {
				file = (file == null ? "" : file) + "*" + textures.get(info.sphereIndex);
			}
			materials.add(new Material(name, nameE, diffuse[0], diffuse[1], diffuse[2], diffuse[3],
					info.specularNum, specular[0], specular[1], specular[2], ambient[0], ambient[1], ambient[2],
					info.sphereMode, info.defToon, info.toonIndex, (flags & 0x10) != 0, info.indexCount, file));
		}
		return materials;
	}

	/**
	 * Bones come with their children lists and IK solvers. IkRecord keeps the PMX IK bone (the
	 * goal) as targetId and the PMX IK target (the effector) as endId; links with angle limits
	 * (knees) are marked axisLimited.
	 */
	private void readBones(Reader in, ModelData model) throws IOException {
		int count = in.count();
		BoneRecord[] records = new BoneRecord[count];
		ArrayList<IkRecord> ikRecords = new ArrayList<IkRecord>();
		for (int i = 0; i < count; i++) {
			String name = in.text(), nameE = in.text();
			float[] pos = in.floats(3);
			int parent = in.bone();
			int layer = in.i();
			int flags = in.u16();
			int tailId = -1;
			Vector3 tailPos = null;
			if ((flags & 0x0001) != 0) tailId = in.bone();
			else tailPos = in.vec3();
			int effectId = -1;
			float effectFactor = 0;
			if ((flags & 0x0300) != 0) {
				effectId = in.bone();
				effectFactor = in.f();
			}
			Vector3 fixedAxis = (flags & 0x0400) != 0 ? in.vec3() : null;
			Vector3 localX = null, localZ = null;
			if ((flags & 0x0800) != 0) {
				localX = in.vec3();
				localZ = in.vec3();
			}
			int externalKey = (flags & 0x2000) != 0 ? in.i() : 0;
			BoneRecord record = new BoneRecord(name, nameE, pos, parent, layer, flags, tailId, tailPos, effectId, effectFactor,
					fixedAxis, localX, localZ, externalKey);
			record.movable = (flags & 0x0004) != 0;
			record.rotatable = (flags & 0x0002) != 0;
			records[i] = record;
			if ((flags & 0x0020) != 0) {
				int target = in.bone();
				int loop = in.i();
				float limit = in.f();
				int links = in.count();
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ArrayList<Boolean> limited = new ArrayList<Boolean>();
				ArrayList<Vector3> mins = new ArrayList<Vector3>();
				ArrayList<Vector3> maxs = new ArrayList<Vector3>();
				for (int j = 0; j < links; j++) {
					ids.add(in.bone());
					boolean hasLimit = in.u8() == 1;
					limited.add(hasLimit);
					mins.add(hasLimit ? in.vec3() : null);
					maxs.add(hasLimit ? in.vec3() : null);
				}
				ikRecords.add(new IkRecord(i, target, loop, limit, ids, limited, mins, maxs));
			}
		}

		for (int i = 0; i < count; i++) model.bones.add(new Bone(records[i], i));
		for (Bone bone : model.bones) {
			Bone parent = bone.getParent(model.bones);
			if (parent != null) parent.children.add(bone.index);
		}
		for (IkRecord record : ikRecords) {
			if (!valid(record.endId, count)) throw new IOException("IK bone " + record.targetId + " has no target");
			record.target = records[record.targetId];
			record.end = records[record.endId];
			record.links = new ArrayList<BoneRecord>();
			ArrayList<Bone> joints = new ArrayList<Bone>();
			for (int j = 0; j < record.childIds.size(); j++) {
				int id = record.childIds.get(j);
				if (!valid(id, count)) throw new IOException("IK bone " + record.targetId + " links bone " + id);
				record.links.add(records[id]);
				Bone joint = model.bones.get(id);
				joints.add(joint);
				if (record.childHasLimits.get(j)) joint.axisLimited = true;
			}
			Bone target = model.bones.get(record.targetId);
			target.ik = new IkSolver(target, model.bones.get(record.endId), record.loopCount, record.maxAngle,
					record.childIds, joints, record.targetId, record.endId);
		}
	}

	/**
	 * Group morphs keep their sub-morphs, vertex morphs their offsets, UV morphs (type 3) their
	 * uv offsets in x and y, material morphs their diffuse RGBA per material (index -1 expands to
	 * every material). Bone, additional UV (4-7), flip and impulse data is read past; the morph
	 * itself is kept with its type.
	 */
	private void readMorphs(Reader in, ModelData model, int vertexCount, int materialCount) throws IOException {
		int count = in.count();
		for (int i = 0; i < count; i++) {
			String name = in.text();
			in.text();
			in.u8(); // panel
			int type = in.u8();
			int offsets = in.count();
			Morph morph = new Morph(name, type);
			for (int j = 0; j < offsets; j++) {
				switch (type) {
				case 0:
				case 9:
					int sub = in.index(in.morphSize);
					float w = in.f();
					if (type == 0) {
						morph.subMorphIndices.add(sub);
						morph.subWeights.add(w);
					}
					break;
				case 1:
					morph.offsets.put(vertexOf(in, vertexCount), in.vec3());
					break;
				case 2:
					in.bone();
					in.skip(28);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					int v = vertexOf(in, vertexCount);
					float du = in.f(), dv = in.f();
					in.skip(8);
					if (type == 3) morph.offsets.put(v, new Vector3(du, dv, 0));
					break;
				case 8:
					int material = in.index(in.materialSize);
					byte operation = (byte) in.u8();
					float[] diffuse = in.floats(4);
					in.skip(24 * 4);
					for (int m = 0; m < materialCount; m++) {
						if (material != -1 && material != m) continue;
						morph.materialIndices.add(m);
						morph.operations.add(operation);
						morph.values.add(diffuse.clone());
					}
					break;
				case 10:
					in.index(in.bodySize);
					in.skip(1 + 24);
					break;
				default:
					throw new IOException("Unknown morph type " + type + " in morph " + name);
				}
			}
			model.morphs.add(morph);
		}
	}

	/**
	 * Members are {target type (Byte: 0 bone, 1 morph), index (Integer)}.
	 */
	private void readDisplayFrames(Reader in, ModelData model) throws IOException {
		int count = in.count();
		for (int i = 0; i < count; i++) {
			DisplayFrame frame = new DisplayFrame(in.text(), in.text(), (byte) in.u8());
			int members = in.count();
			for (int j = 0; j < members; j++) {
				byte target = (byte) in.u8();
				int index = target == 0 ? in.bone() : in.index(in.morphSize);
				frame.members.add(new Object[] { target, index });
			}
			model.displayFrames.add(frame);
		}
	}

	/**
	 * RigidBody has no size fields, and JaltaLixRenderer.drawRigidBodies reads the shape from
	 * groupIndex and the size from (mass, linearDamping, collisionMask): they are filled so. A
	 * sphere body on a valid bone also becomes a Sphere, offset from the bone in its rest frame
	 * (the identity, so the plain difference).
	 */
	private void readRigidBodies(Reader in, ModelData model) throws IOException {
		int count = in.count();
		for (int i = 0; i < count; i++) {
			RigidBody body = new RigidBody(in.text());
			in.text();
			body.boneIndex = in.bone();
			body.collisionGroup = in.u8();
			in.u16(); // no-collision mask
			body.shape = in.u8();
			body.groupIndex = body.shape;
			Vector3 size = in.vec3();
			body.mass = size.x;
			body.linearDamping = size.y;
			body.collisionMask = (int) size.z;
			body.translation = in.vec3();
			Vector3 angles = in.vec3();
			body.rotation = new Quaternion2().setEuler(angles.x, angles.y, angles.z);
			in.f(); // mass
			in.f(); // linear damping
			body.angularDamping = in.f();
			body.restitution = in.f();
			body.friction = in.f();
			body.physicsMode = (byte) in.u8();
			model.rigidBodies.add(body);
			if (valid(body.boneIndex, model.bones.size())) {
				Bone bone = model.bones.get(body.boneIndex);
				bone.physicsMode = body.physicsMode;
				if (body.shape == 0) {
					model.spheres.add(new Sphere(body.boneIndex, size.x, body.translation.minus(bone.origin)));
				}
			}
		}
	}

	private void skipJoints(Reader in) throws IOException {
		int count = in.count();
		for (int i = 0; i < count; i++) {
			in.text();
			in.text();
			in.u8();
			in.index(in.bodySize);
			in.index(in.bodySize);
			in.skip(24 * 4);
		}
	}

	private void findNamedBones(ModelData model) {
		model.neck = model.findBone("首");
		model.head = model.findBone("頭");
		model.body = model.findBone("上半身");
		model.leftEye = model.findBone("左目");
		model.rightEye = model.findBone("右目");
		model.leftArm = model.findBone("左腕");
		model.rightArm = model.findBone("右腕");
		model.leftHandBone = model.findBone("左手首");
		model.rightHandBone = model.findBone("右手首");
		model.footIkLeft = model.findBone("左足ＩＫ", "左足IK");
		model.footIkRight = model.findBone("右足ＩＫ", "右足IK");
		model.toeIkLeft = model.findBone("左つま先ＩＫ", "左つま先IK");
		model.toeIkRight = model.findBone("右つま先ＩＫ", "右つま先IK");
		model.helmetBone = model.findBone("helmet");
		model.chestBone = model.findBone("chestplate");
		model.legBone = model.findBone("leggings");
		model.bootBone = model.findBone("boots");
	}

	private static int vertexOf(Reader in, int vertexCount) throws IOException {
		int v = in.vertex();
		if (!valid(v, vertexCount)) throw new IOException("Morph names vertex " + v);
		return v;
	}

	private static boolean valid(int index, int size) {
		return index >= 0 && index < size;
	}

	// ---- VMD ----

	private Motion readMotion(Reader in) throws IOException {
		String header = in.name(30, UTF_8);
		int nameLength;
		if (header.equals("Vocaloid Motion Data 0002")) nameLength = 20;
		else if (header.equals("Vocaloid Motion Data file")) nameLength = 10;
		else throw new IOException("Not a VMD file");
		in.skip(nameLength);

		Motion motion = new Motion();
		long last = 0;
		Keyframe[] bones = new Keyframe[in.count()];
		for (int i = 0; i < bones.length; i++) {
			String name = in.name(15, SHIFT_JIS);
			long frame = in.u32();
			float x = in.f(), y = in.f(), z = in.f();
			float qx = in.f(), qy = in.f(), qz = in.f(), qw = in.f();
			bones[i] = new Keyframe(name, frame, x, y, z, qx, qy, qz, qw, in.bytes(64));
			last = Math.max(last, frame);
		}
		MorphKeyFrame[] morphs = new MorphKeyFrame[in.remaining() < 4 ? 0 : in.count()];
		for (int i = 0; i < morphs.length; i++) {
			morphs[i] = new MorphKeyFrame(in.name(15, SHIFT_JIS), in.u32(), in.f());
			last = Math.max(last, morphs[i].frame);
		}
		int cameras = in.remaining() < 4 ? 0 : in.count();
		for (int i = 0; i < cameras; i++) {
			CameraKeyFrame camera = new CameraKeyFrame();
			camera.frame = in.u32();
			camera.speed = in.f();
			camera.position = in.vec3();
			camera.offset = in.vec3();
			camera.interpolation = in.bytes(24);
			camera.fov = in.u32();
			camera.visible = in.u8() == 0;
			motion.cameraFrames.add(camera);
			last = Math.max(last, camera.frame);
		}

		Arrays.sort(bones, new Comparator<Keyframe>() {
			public int compare(Keyframe a, Keyframe b) {
				return a.frame.compareTo(b.frame);
			}
		});
		Arrays.sort(morphs, new Comparator<MorphKeyFrame>() {
			public int compare(MorphKeyFrame a, MorphKeyFrame b) {
				return a.frame.compareTo(b.frame);
			}
		});
		Collections.sort(motion.cameraFrames, new Comparator<CameraKeyFrame>() {
			public int compare(CameraKeyFrame a, CameraKeyFrame b) {
				return a.frame < b.frame ? -1 : a.frame > b.frame ? 1 : 0;
			}
		});
		motion.boneFrames = bones;
		motion.morphFrames = morphs;
		motion.lastFrame = last;
		motion.frameCount = last + 1;
		motion.loopStartFrame = 0;
		motion.upperBodyMorphs = false;
		return motion;
	}

	/**
	 * Little-endian reads over the file bytes with the PMX text encoding and index sizes. Running
	 * past the end throws BufferUnderflowException, or EOFException from skip and bytes.
	 */
	private static final class Reader {
		final ByteBuffer buf;
		Charset charset = UTF_16LE;
		int vertexSize = 4, textureSize = 4, materialSize = 4, boneSize = 4, morphSize = 4, bodySize = 4;

		Reader(ByteBuffer buf) {
			this.buf = buf;
		}

		int remaining() {
			return buf.remaining();
		}

		float f() {
			return buf.getFloat();
		}

		int i() {
			return buf.getInt();
		}

		int u8() {
			return buf.get() & 0xFF;
		}

		int u16() {
			return buf.getShort() & 0xFFFF;
		}

		long u32() {
			return buf.getInt() & 0xFFFFFFFFL;
		}

		Vector3 vec3() {
			return new Vector3(buf.getFloat(), buf.getFloat(), buf.getFloat());
		}

		float[] floats(int n) {
			float[] a = new float[n];
			for (int k = 0; k < n; k++) a[k] = buf.getFloat();
			return a;
		}

		byte[] bytes(int n) throws EOFException {
			if (n > buf.remaining()) throw new EOFException();
			byte[] a = new byte[n];
			buf.get(a);
			return a;
		}

		void skip(int n) throws EOFException {
			if (n > buf.remaining()) throw new EOFException();
			buf.position(buf.position() + n);
		}

		/**
		 * A count of entries; each entry takes at least one byte, so a larger count than bytes
		 * left means a broken file.
		 */
		int count() throws IOException {
			int n = buf.getInt();
			if (n < 0 || n > buf.remaining()) throw new IOException("Bad entry count " + n);
			return n;
		}

		/** A signed index of the given size; -1 means none. */
		int index(int size) {
			return size == 1 ? buf.get() : size == 2 ? buf.getShort() : buf.getInt();
		}

		int bone() {
			return index(boneSize);
		}

		/** Vertex indices are unsigned for sizes 1 and 2. */
		int vertex() {
			return vertexSize == 1 ? u8() : vertexSize == 2 ? u16() : buf.getInt();
		}

		/** PMX text: a byte length, then the bytes in the header's encoding. */
		String text() throws IOException {
			int n = buf.getInt();
			if (n < 0) throw new IOException("Bad text length " + n);
			return new String(bytes(n), charset);
		}

		/** A fixed-size name field, cut at the first 0 byte. */
		String name(int size, Charset cs) throws EOFException {
			byte[] a = bytes(size);
			int end = 0;
			while (end < a.length && a[end] != 0) end++;
			return new String(a, 0, end, cs);
		}
	}
}
