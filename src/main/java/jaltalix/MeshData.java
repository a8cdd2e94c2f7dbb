/*
 * Groups one mesh's name, its base, current and working vertex arrays and its faces, plus either
 * an index (first constructor) or a material list (second constructor), with the other left at its
 * default. The arrays and the face list passed in are stored by reference. rebuildFaces replaces
 * the face list with new PmxFace objects bound to the current vertices array through setVertices.
 */
package jaltalix;

import java.util.ArrayList;

/**
 * workVertices receives a PmxVertex copy of each entry in vertices.
 */
public class MeshData{
	public String name;
	public PmxVertex[] workVertices;
	public PmxVertex[] baseVertices;
	public PmxVertex[] vertices;
	public ArrayList<PmxFace> faces;
	public int index;
	public ArrayList<Material> materials;
	public MeshData(String name, PmxVertex[] baseVertices, PmxVertex[] vertices, ArrayList<PmxFace> faces, int index){
		this.index = index;
		this.name = name;
		this.baseVertices = baseVertices;
		this.vertices = vertices;
		workVertices = new PmxVertex[vertices.length];
		for(int i = 0; i < vertices.length; ++i) workVertices[i] = new PmxVertex(vertices[i]);
		this.faces = faces;
	}
	public MeshData(String name, PmxVertex[] baseVertices, PmxVertex[] vertices, ArrayList<PmxFace> faces, ArrayList<Material> materials){
		this.materials = materials;
		this.name = name;
		this.baseVertices = baseVertices;
		this.vertices = vertices;
		workVertices = new PmxVertex[vertices.length];
		for(int i = 0; i < vertices.length; ++i) workVertices[i] = new PmxVertex(vertices[i]);
		this.faces = faces;
	}
	public void rebuildFaces(){
		int faceNum = faces.size();
		// The local faces array shadows the field, so this.faces still reads the old list until it
		// is replaced at the end.
		PmxFace[] faces = new PmxFace[faceNum];
		for(int i = 0; i < faceNum; ++i){
			faces[i] = new PmxFace();
			faces[i].uvs = this.faces.get(i).uvs;
			faces[i].vertexIndices = new ArrayList<Integer>(3);
			// Only the first three vertex indices are copied, and a face with fewer than three
			// throws IndexOutOfBoundsException from get(j).
			for(int j = 0; j < 3; ++j){
				faces[i].vertexIndices.add(this.faces.get(i).vertexIndices.get(j));
			}
			faces[i].index = this.faces.get(i).index;
			faces[i].setVertices(vertices);
		}
		this.faces = new ArrayList<PmxFace>(java.util.Arrays.asList(faces));
	}
}
