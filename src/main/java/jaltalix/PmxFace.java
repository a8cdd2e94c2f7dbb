/*
 * Stores one face as vertex indices plus optional per-corner uvs and draws it with immediate-mode
 * GL calls. drawVertices relies on setVertices having first resolved the indices into PmxVertex
 * objects. The outline methods instead read positions and normals by index from a buffer the
 * caller passes in. computeNormal derives a flat normal from three vertices.
 */
package jaltalix;

import java.util.ArrayList;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.ARBMultitexture;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

public class PmxFace
{

	public int index = -1;
    public boolean doubleSided = false;
    public ArrayList<Integer> vertexIndices;
    public ArrayList<Vector3f> uvs;
    private ArrayList<PmxVertex> vertices;
    
    /**
     * Looks up each index in vertexArray, so an out-of-range index throws. The list is rebuilt on
     * every call.
     */
    public void setVertices(PmxVertex[] vertexArray)
    {
    	vertices = new ArrayList<PmxVertex>();
    	for (int i = 0; i < vertexIndices.size(); i++)
    	{
    		int index = vertexIndices.get(i);
    		vertices.add(vertexArray[index]);
    	}
    }
    
    /**
     * Takes the cross product of the edges from vertex 0 to 1 and from 0 to 2, then normalizes it.
     * For example, (0,0,0), (1,0,0), (0,1,0) give (0,0,1), and swapping the last two flips the
     * sign. Only the first three entries are read, and the normal comes back in the x, y, z of a
     * new PmxVertex.
     */
    public PmxVertex computeNormal(ArrayList<PmxVertex> vertexBuffer)
    {
        Vec3 v1 = Vec3.func_72443_a(vertexBuffer.get(1).x - vertexBuffer.get(0).x,
        		vertexBuffer.get(1).y - vertexBuffer.get(0).y,
        		vertexBuffer.get(1).z - vertexBuffer.get(0).z);
        Vec3 v2 = Vec3.func_72443_a(vertexBuffer.get(2).x - vertexBuffer.get(0).x,
        		vertexBuffer.get(2).y - vertexBuffer.get(0).y,
        		vertexBuffer.get(2).z - vertexBuffer.get(0).z);
        Vec3 normalVector = v1.func_72431_c(v2).func_72432_b();
        return new PmxVertex((float)normalVector.field_72450_a, (float)normalVector.field_72448_b, (float)normalVector.field_72449_c);
    }
    
    /**
     * These GL calls only take effect inside a glBegin/glEnd pair, which this method does not
     * open.
     */
    public void drawVertices()
    {
    	for (PmxVertex v : vertices)
    	{
    		GL11.glNormal3f(v.nx, v.ny, v.nz);
    		float toonCoord = 0.5f * (1.0f - new Vector3(5.0f, 10.0f, -5.0f).dot(v.nx, v.ny, v.nz));
    		Vector2 spaCoord = new Vector2(v.nx, v.ny).add(new Vector2(1.0f, 1.0f)).scale(0.5f);
    		// Unit 0 gets the surface uv, unit 2 the value toonCoord as v with u 0, and unit 3 the
    		// normal-based coordinate.
    		ARBMultitexture.glMultiTexCoord2fARB(GL13.GL_TEXTURE0, v.u, v.v);
    		ARBMultitexture.glMultiTexCoord2fARB(GL13.GL_TEXTURE2, 0.0f, toonCoord);
            ARBMultitexture.glMultiTexCoord2fARB(GL13.GL_TEXTURE3, spaCoord.x, spaCoord.y);
            GL11.glVertex3f(v.x, v.y, v.z);
    	}
    }
    
    public void drawOutline(Vector3[][] vertexBuffer, Tessellator tessellator, Vector3 viewTrans)
    {
    	drawOutlineOffset(vertexBuffer, tessellator, 0.0005f, viewTrans);
    }
    
    /**
     * Slot 0 of each vertexBuffer entry is the position and slot 1 the normal. A null position
     * ends the face at that corner, after the earlier corners were already emitted. A non-empty
     * uvs list is read by corner number i, so it needs an entry for every corner.
     */
    public void drawOutlineOffset(Vector3[][] vertexBuffer, Tessellator tessellator, float textureOffset, Vector3 viewTrans)
    {
    	for (int i = 0; i < vertexIndices.size(); i++)
    	{
    		int index = vertexIndices.get(i);
    		Vector3 v = vertexBuffer[index][0];
    		Vector3 nv = vertexBuffer[index][1];
    		
    		if (v == null)
    		{
    			return;
    		}
    		GL11.glNormal3f(nv.x, nv.y, nv.z);
    		if (uvs != null && uvs.size() > 0)
    		{
    			GL11.glTexCoord2f(uvs.get(i).x, uvs.get(i).y);
    			GL11.glVertex3f(v.x, v.y, v.z);
    		} else
    		{
    			GL11.glVertex3f(v.x, v.y, v.z);
    		}
    	}
    }

}
