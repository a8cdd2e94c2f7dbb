/*
 * Holds one model vertex: position, normal, texture coordinates, an edge flag and a Marker
 * carrying one of the bone weight kinds. A vertex can be emitted through a Tessellator or
 * converted to a Forge Vertex. The copy constructor duplicates a vertex with lists of its own.
 */
package jaltalix;

import jaltalix.asm.Marker;

import java.util.ArrayList;

import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.client.model.obj.Vertex;

public class PmxVertex
{

	public float x;
	public float y;
	public float z;
	public float nx;
	public float ny;
	public float nz;
	public float u;
	public float v;
	public int weightType;
	public Marker boneWeight;
	public boolean edgeEnabled;
	public byte vertexFlags;
	public boolean normalsComputed = false;
	public ArrayList<Integer> boneIndices;
	public ArrayList<Vector3> extraVectors;
	
	/**
	 * z is set to 0.
	 */
	public PmxVertex(float x, float y)
	{
		this(x, y, 0f);
	}
	
	/**
	 * Both lists are copied into new ArrayLists, so adding or removing elements on the copy leaves
	 * the source unchanged. The Vector3 elements and the boneWeight object stay shared with the
	 * source.
	 */
	public PmxVertex(PmxVertex v)
	{
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
		this.nx = v.nx;
		this.ny = v.ny;
		this.nz = v.nz;
		this.u = v.u;
		this.v = v.v;
		this.weightType = v.weightType;
		this.boneWeight = v.boneWeight;
		this.edgeEnabled = v.edgeEnabled;
		this.vertexFlags = v.vertexFlags;
		this.normalsComputed = v.normalsComputed;
		if (v.boneIndices != null)
		{
			this.boneIndices = new ArrayList<Integer>(v.boneIndices);
		}
		if (v.extraVectors != null)
		{
			this.extraVectors = new ArrayList<Vector3>(v.extraVectors);
		}
	}
	
	public PmxVertex(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public PmxVertex(float x,
    float y,
    float z,
    float nx,
    float ny,
    float nz,
    float u,
    float v,
    int weightType,
    Marker boneWeight,
    boolean edgeEnabled)
    {
		this.weightType = -1;
		this.x = x;
		this.y = y;
		this.z = z;
		this.nx = nx;
		this.ny = ny;
		this.nz = nz;
		this.u = u;
		this.v = v;
		this.weightType = weightType;
		this.boneWeight = boneWeight;
		this.edgeEnabled = edgeEnabled;
    }
	
	public void emitVertex(Tessellator tessellator, float textureOffset)
    {
    	// The argument is replaced, so u and v are always shifted by 0.005 whatever the caller
    	// passes.
    	textureOffset = 0.005f;
    	tessellator.func_78375_b(this.nx, this.ny, this.nz);
        // The normal is set first so the Tessellator attaches it to this vertex.
        tessellator.func_78374_a(this.x, this.y, this.z, this.u + textureOffset, this.v + textureOffset);
    }
    
    /**
     * Only the position is carried over; normal, uv and weights are dropped.
     */
    public Vertex toForgeVertex()
    {
    	return new Vertex(this.x, this.y, this.z);
    }
}
