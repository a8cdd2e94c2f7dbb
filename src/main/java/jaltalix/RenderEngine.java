/*
 * Draws a model's first part from OpenGL buffer objects using client-side arrays. createHandle
 * flattens the face indices and builds a VboHandle, which uploads index, position, UV, normal,
 * toon and sphere buffers from the base vertices. render re-uploads the morphed positions and
 * normals when the handle asks for it. It then points the texture units, vertex array and normal
 * array at those buffers and draws each material's slice of the index buffer in turn. Around each
 * draw, setupMaterial and restoreTexState set and reset per-unit texture and material state. Toon
 * shading adds texture units 2 and 3, fed by per-vertex coordinates derived from the normals.
 */
package jaltalix;

import static org.lwjgl.opengl.ARBMultitexture.GL_TEXTURE0_ARB;
import static org.lwjgl.opengl.ARBMultitexture.GL_TEXTURE2_ARB;
import static org.lwjgl.opengl.ARBMultitexture.GL_TEXTURE3_ARB;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.GL_CLAMP_TO_EDGE;
import static org.lwjgl.opengl.GL13.GL_COMBINE_RGB;
import static org.lwjgl.opengl.GL15.GL_ARRAY_BUFFER;
import static org.lwjgl.opengl.GL15.GL_ELEMENT_ARRAY_BUFFER;
import static org.lwjgl.opengl.GL15.glBindBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBMultitexture;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.glu.GLU;

public class RenderEngine extends RenderBase {
	private static final int INDEX_ATTR = 0;
	private static final int VERTEX_ATTR = 1;
	private static final int UV_ATTR = 2;
	private static int NORMAL_ATTR;
	private static int TOON_ATTR;
	/**
	 * Room for four floats in native order, shared by every toFloatBuffer call for glMaterial
	 * colors.
	 */
	private FloatBuffer floatBuffer = ByteBuffer.allocateDirect(4 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	@Override
	public RenderHandle createHandle(ModelRuntime runtime) {
		ModelData model = runtime.model;
		// Takes only the first three indices of each face, so faces are treated as triangles.
		// Example: 2 faces give 6 indices.
		int[] indexes = new int[model.parts.get(0).faces.size() * 3];
		int p = 0;
		for (PmxFace face : model.parts.get(0).faces) {
			indexes[p++] = face.vertexIndices.get(0);
			indexes[p++] = face.vertexIndices.get(1);
			indexes[p++] = face.vertexIndices.get(2);
		}
		RenderHandle handle = new VboHandle(model, indexes, runtime);
		return handle;
	}

	@Override
	public void dispose(RenderHandle renderHandle) {
		// Casts without a check; only handles made by createHandle fit.
		VboHandle handle = (VboHandle) renderHandle;
		handle.dispose();
	}

	@Override
	public void render(String path, RenderHandle renderHandle,
			ArrayList<Transform> boneBuffer, long faceFrame, boolean bufferUpdated,
			boolean light, float lightValue, boolean specular) {
		VboHandle handle = (VboHandle) renderHandle;
		boolean fullLight = true;
		// Re-uploads only when the handle is flagged, and the flag stays set while the vertex
		// array is null.
		if (handle.needsUpload) {
			PmxVertex[] vertexs = handle.model.parts.get(0).vertices;
			if (vertexs != null) {
				FloatBuffer vertexBuffer = BufferUtils
						.createFloatBuffer(vertexs.length * 3);
				FloatBuffer normalBuffer = BufferUtils
						.createFloatBuffer(vertexs.length * 3);
				FloatBuffer toonBuffer = null, sphereBuffer = null;
				// Toon and sphere data are rebuilt only with toon shading on; otherwise those
				// buffers keep what was last uploaded.
				if (Settings.toonEnabled) {
					toonBuffer = BufferUtils
							.createFloatBuffer(vertexs.length * 2);
					sphereBuffer = BufferUtils.createFloatBuffer(vertexs.length * 2);
				}
				for (PmxVertex v : vertexs) {
					if (v == null) {
						continue;
					}
					vertexBuffer.put(v.x).put(v.y).put(v.z);
					normalBuffer.put(v.nx).put(v.ny).put(v.nz);
					if(Settings.toonEnabled) {
						//UV lighting
						float f = 0.5f * (1 - Settings.light.dot(v.nx, v.ny, v.nz));
						toonBuffer.put(0).put(f);
						// Maps the normal's x and y from [-1, 1] to [0, 1]; a normal of (0, 0, 1)
						// gives (0.5, 0.5).
						Vector2 spaCoord = new Vector2(v.nx, v.ny).add(new Vector2(1, 1)).scale(0.5f);
						sphereBuffer.put(spaCoord.x).put(spaCoord.y);
					}
				}
				vertexBuffer.rewind();
				normalBuffer.rewind();
				// glBufferData replaces each buffer's whole contents rather than patching it.
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, handle.vertexVbo);
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertexBuffer,
						GL15.GL_STATIC_DRAW);
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, handle.normalVbo);
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, normalBuffer,
						GL15.GL_STATIC_DRAW);
				vertexBuffer = null;
				normalBuffer = null;
				if(Settings.toonEnabled) {
					toonBuffer.rewind();
					sphereBuffer.rewind();
					GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, handle.toonVbo);
					GL15.glBufferData(GL15.GL_ARRAY_BUFFER, toonBuffer,
							GL15.GL_STATIC_DRAW);
					GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, handle.sphereVbo);
					GL15.glBufferData(GL15.GL_ARRAY_BUFFER, sphereBuffer,
							GL15.GL_STATIC_DRAW);
					toonBuffer = null;
					sphereBuffer = null;
				}
				handle.needsUpload = false;
			}
		}
		// UVs go to unit 0, toon coordinates to unit 2, and sphere coordinates to unit 3.
		// glTexCoordPointer binds to the client-active unit, so each unit is selected first.
		if(Settings.toonEnabled) {
		    ARBMultitexture.glActiveTextureARB(GL_TEXTURE0_ARB);
		    ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE0_ARB);
			glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		    glBindBuffer(GL_ARRAY_BUFFER, handle.uvVbo);
		    glTexCoordPointer(2, GL_FLOAT, byteStride(2), 0L);
		    ARBMultitexture.glActiveTextureARB(GL_TEXTURE2_ARB);
		    ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE2_ARB);
			glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		    glBindBuffer(GL_ARRAY_BUFFER, handle.toonVbo);
		    glTexCoordPointer(2, GL_FLOAT, byteStride(2), 0L);
		    ARBMultitexture.glActiveTextureARB(GL_TEXTURE3_ARB);
		    ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE3_ARB);
			glEnableClientState(GL_TEXTURE_COORD_ARRAY);
		    glBindBuffer(GL_ARRAY_BUFFER, handle.sphereVbo);
		    glTexCoordPointer(2, GL_FLOAT, byteStride(2), 0L);
		} else {
	    // Without toon shading only unit 0 gets coordinates, and the server-side active unit is
	    // left as it was.
	    ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE0_ARB);
		glEnableClientState(GL_TEXTURE_COORD_ARRAY);
	    glBindBuffer(GL_ARRAY_BUFFER, handle.uvVbo);
	    glTexCoordPointer(2, GL_FLOAT, byteStride(2), 0L);
		}
		glEnableClientState(GL_VERTEX_ARRAY);
		// Each pointer call records the buffer bound to GL_ARRAY_BUFFER at that moment. Rebinding
		// it later, as restoreTexState does, does not move pointers already set.
		glBindBuffer(GL_ARRAY_BUFFER, handle.vertexVbo);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, handle.indexVbo);
		glVertexPointer(3, GL_FLOAT, byteStride(3), 0L);
		glEnableClientState(GL_NORMAL_ARRAY);
	    glBindBuffer(GL_ARRAY_BUFFER, handle.normalVbo);
	    glNormalPointer(GL_FLOAT, byteStride(3), 0L);
		
		ModelData model = handle.model;
		ArrayList<Material> ms = model.parts.get(0).materials;
		// j counts the indices already drawn. Materials take consecutive slices of the index
		// buffer in list order.
		int j = 0;
		int loaded = 0;
		for (int i = 0; i < ms.size(); i++) {
			Material m = ms.get(i);
			m.texturePath = path;
			// At most maxLoadPerFrame materials whose edgeFlag is false get it set per call. With
			// a limit of 2 and five unset materials, two are set now and the rest on later calls.
			if(!m.edgeFlag && loaded < Settings.maxLoadPerFrame) {
				m.edgeFlag = true;
				loaded++;
			}
			setupMaterial(m, model);
			int count = (int) m.indexCount;
			// The offset is in bytes and each index is 4 bytes. With counts 300 and 120, the
			// second material draws 120 indices from byte 1200.
			glDrawElements(GL_TRIANGLES, count, GL_UNSIGNED_INT, j * 4);
			j += count;
			restoreTexState(m, model);
			m.releaseTextures();
		}
		// Unbinding both targets keeps later code from writing into or reading from this model's
		// buffers.
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		glDisableClientState(GL_VERTEX_ARRAY);
		glDisableClientState(GL_NORMAL_ARRAY);
		// Toon shading also enabled the coordinate arrays of units 2 and 3.
		if(Settings.toonEnabled) {
			ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE2_ARB);
			glDisableClientState(GL_TEXTURE_COORD_ARRAY);
			ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE3_ARB);
			glDisableClientState(GL_TEXTURE_COORD_ARRAY);
			ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE0_ARB);
		}
		// This disables texture coordinates only on the client-active unit, which is unit 0 here.
		glDisableClientState(GL_TEXTURE_COORD_ARRAY);
	}

	private void restoreTexState(Material m, ModelData model) {
		// Unit 3 had 2D texturing enabled for the sphere map in setupMaterial.
		if(Settings.toonEnabled && m.sphereFileName != null) {
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE3_ARB);
			glDisable(GL_TEXTURE_2D);
		}
		if(Settings.toonEnabled && m.toonIndex > -1) {
		}
		ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE0_ARB);
		// In toon mode, units 0, 2 and 3 go back to modulate, and unit 0 is left active for the
		// next material.
		if(Settings.toonEnabled) {
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE0_ARB);
			glTexEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
			glEnableClientState(GL_TEXTURE_COORD_ARRAY);
			glBindBuffer(GL_ARRAY_BUFFER, 0);
			glBindTexture(GL_TEXTURE_2D, -1);
			ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE2_ARB);
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE2_ARB);
			glTexEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
			glEnableClientState(GL_TEXTURE_COORD_ARRAY);
			glBindBuffer(GL_ARRAY_BUFFER, 0);
			glBindTexture(GL_TEXTURE_2D, -1);
			ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE3_ARB);
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE3_ARB);
			glTexEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
			glEnableClientState(GL_TEXTURE_COORD_ARRAY);
			glBindBuffer(GL_ARRAY_BUFFER, 0);
			glBindTexture(GL_TEXTURE_2D, -1);
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE0_ARB);
			ARBMultitexture.glClientActiveTextureARB(GL_TEXTURE0_ARB);
		}
	}

	private void setupMaterial(Material m, ModelData model) {
		// The base texture and vertex color are set on unit 0.
		ARBMultitexture.glActiveTextureARB(GL_TEXTURE0_ARB);
		float fixL = 0.2f;
		// Brightens the vertex color by a fixed 0.2 per channel, so a diffuse of 0.5 becomes 0.7.
		// Alpha comes from alpha.
		glColor4f(m.diffuseR + fixL, m.diffuseG + fixL,
				m.diffuseB + fixL, m.alpha);
		// With no texture, or one that fails to bind, only the vertex color and lighting show.
		if (m.textureFileName == null) {
			glBindTexture(GL_TEXTURE_2D, -1);
			glDisable(GL_TEXTURE_2D);
		} else if (!m.bindTextureFile()) {
			// missing texture
			glDisable(GL_TEXTURE_2D);
		} else {
			glEnable(GL_TEXTURE_2D);
		}
		if(Settings.toonEnabled && m.toonIndex > -1) {
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE2_ARB);
			glEnable(GL_TEXTURE_2D);
			m.bindToonTexture(model);
			glTexEnvf(GL_TEXTURE_ENV, GL_COMBINE_RGB, GL_ADD);
			// Clamping keeps coordinates of 0 or 1 from wrapping into the opposite edge of the
			// toon texture.
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			if(m.sphereFileName != null) {
				
			}
		}
		if(Settings.toonEnabled && m.sphereFileName != null) {
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE3_ARB);
			glEnable(GL_TEXTURE_2D);
			m.bindSphereTexture();
			// ADD mode adds the sphere map's color to the result of the previous units.
			glTexEnvf(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_ADD);
		}
		glMaterialf(GL_FRONT_AND_BACK, GL_SHININESS, m.specularPower); 
		floatBuffer.put(FloatBuffer.wrap(new float[]{}));
		// Toon materials use the mixed color for both ambient and diffuse; other materials set the
		// two separately.
		if(Settings.toonEnabled && m.toonIndex > -1) {
			glMaterial(GL_FRONT_AND_BACK, GL_AMBIENT_AND_DIFFUSE, toFloatBuffer(m.mixedR,
					m.mixedG, m.mixedB, m.alpha));
			glMaterial(GL_FRONT_AND_BACK, GL_SPECULAR,
					toFloatBuffer(m.specularR, m.specularG,
							m.specularB, m.alpha));
		} else {
			glMaterial(GL_FRONT_AND_BACK, GL_AMBIENT, toFloatBuffer(m.ambientR,
					m.ambientG, m.ambientB, m.alpha));
			glMaterial(GL_FRONT_AND_BACK, GL_DIFFUSE, toFloatBuffer(m.diffuseR,
					m.diffuseG, m.diffuseB, m.alpha));
			glMaterial(GL_FRONT_AND_BACK, GL_SPECULAR, toFloatBuffer(m.specularR,
					m.specularG, m.specularB, m.alpha));
		}
		// Returns to unit 0 whenever unit 2 or 3 may have been made active, so later texture calls
		// hit the base texture.
		if(m.toonIndex > -1 || m.sphereFileName != null) {
			ARBMultitexture.glActiveTextureARB(GL_TEXTURE0_ARB);
		}
	}

	/**
	 * Each call overwrites the shared buffer, so the result is valid only until the next call.
	 * glMaterial reads it straight away.
	 */
	private FloatBuffer toFloatBuffer(float r, float g, float b, float a) {
		floatBuffer.clear();
		floatBuffer.put(FloatBuffer.wrap(new float[] { r, g, b, a }));
		// make it readable
		floatBuffer.flip();
		return floatBuffer;
	}

	private void checkGlErrors() {
		// Drains the GL error queue, printing each error through GLU until GL_NO_ERROR comes back.
		for (int i = GL11.glGetError(); i != GL11.GL_NO_ERROR; i = GL11
				.glGetError()) {
			System.err.println(GLU.gluErrorString(i));
		}
	}

	/**
	 * Floats and ints are 4 bytes, so 3 components give a 12-byte stride for tightly packed data.
	 */
	private int byteStride(int floatOrInt) {
		return floatOrInt * 4;
	}

	/**
	 * Holds the six buffer names for one model, together with the model and runtime they were
	 * built from.
	 */
	public static class VboHandle extends RenderHandle {
		public final ModelData model;
		public final ModelRuntime runtime;
		public final int indexVbo;
		public final int vertexVbo;
		public final int uvVbo;
		public final int normalVbo;
		public final int toonVbo;
		public final int sphereVbo;

		public VboHandle(ModelData model, int[] indexes, ModelRuntime runtime) {
			this.model = model;
			this.runtime = runtime;
			// Names are taken in a fixed order: index, vertex, UV, normal, toon, then sphere.
			IntBuffer vbos = org.lwjgl.BufferUtils.createIntBuffer(6);
			GL15.glGenBuffers(vbos);
			vbos.rewind();
			// Built from the unmorphed base vertices. UVs are uploaded only here, while render
			// re-uploads positions and normals from the morphed array.
			PmxVertex[] vertexs = model.parts.get(0).baseVertices;
			indexVbo = vbos.get();
			IntBuffer indexBuffer = org.lwjgl.BufferUtils
					.createIntBuffer(indexes.length);
			indexBuffer.put(indexes);
			indexBuffer.rewind();
			GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
			// Indices are uploaded once and reused for every draw of this handle.
			GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer,
					GL15.GL_STREAM_DRAW);
			GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
			indexBuffer = null;
			vertexVbo = vbos.get();
			FloatBuffer vertexBuffer = org.lwjgl.BufferUtils
					.createFloatBuffer(vertexs.length * 3);
			uvVbo = vbos.get();
			FloatBuffer UVBuffer = org.lwjgl.BufferUtils
					.createFloatBuffer(vertexs.length * 2);
			normalVbo = vbos.get();
			FloatBuffer normalBuffer = org.lwjgl.BufferUtils
					.createFloatBuffer(vertexs.length * 3);
			toonVbo = vbos.get();
			FloatBuffer toonBuffer = org.lwjgl.BufferUtils
					.createFloatBuffer(vertexs.length * 2);
			sphereVbo = vbos.get();
			FloatBuffer sphereBuffer = org.lwjgl.BufferUtils
					.createFloatBuffer(vertexs.length * 2);
			// Toon and sphere coordinates are computed whatever the toon setting, so turning toon
			// shading on finds data already in place.
			for (PmxVertex v : vertexs) {
				vertexBuffer.put(v.x).put(v.y).put(v.z);
				normalBuffer.put(v.nx).put(v.ny).put(v.nz);
				UVBuffer.put(v.u).put(v.v);
				//UV lighting
				float f = 0.5f * (1 - Settings.light.dot(v.nx, v.ny, v.nz));
				toonBuffer.put(0).put(f);
				Vector2 spaCoord = new Vector2(v.nx, v.ny).add(new Vector2(1, 1)).scale(0.5f);
				sphereBuffer.put(spaCoord.x).put(spaCoord.y);
			}
			vertexBuffer.rewind();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vertexVbo);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertexBuffer,
					GL15.GL_STATIC_DRAW);
			vertexBuffer = null;
			normalBuffer.rewind();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, normalVbo);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, normalBuffer,
					GL15.GL_STATIC_DRAW);
			normalBuffer = null;
			UVBuffer.rewind();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, uvVbo);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, UVBuffer,
					GL15.GL_STATIC_DRAW);
			UVBuffer = null;
			toonBuffer.rewind();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.toonVbo);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, toonBuffer,
					GL15.GL_STATIC_DRAW);
			UVBuffer = null;
			sphereBuffer.rewind();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.sphereVbo);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, sphereBuffer,
					GL15.GL_STATIC_DRAW);
			UVBuffer = null;
			GL30.glBindVertexArray(0);
			vbos.clear();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		}

		@Override
		public void dispose() {
			GL15.glDeleteBuffers(indexVbo);
			GL15.glDeleteBuffers(vertexVbo);
			GL15.glDeleteBuffers(normalVbo);
			GL15.glDeleteBuffers(uvVbo);
			GL15.glDeleteBuffers(toonVbo);
			GL15.glDeleteBuffers(sphereVbo);
			super.dispose();
		}

		private int byteStride(int floatOrInt) {
			return floatOrInt * 4;
		}
	}

	/**
	 * This engine exposes no shared resource and returns null.
	 */
	@Override
	public RenderResource getResource() {
		return null;
	}
}
