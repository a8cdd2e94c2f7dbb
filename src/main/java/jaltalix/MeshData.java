package jaltalix;

import java.util.ArrayList;

/**
 * workVertices receives a Vertex2 copy of each entry in v.
 */
public class MeshData{
	public String name;
	public Vertex2[] workVertices;
	public Vertex2[] baseVertices;
	public Vertex2[] vertices;
	public ArrayList<Face> faces;
	public int index;
	public ArrayList<Material> materials;
	/**
	 * Sets index and leaves materials null. The other constructor sets materials and leaves index
	 * at 0.
	 */
	public MeshData(String ID, Vertex2[] vn, Vertex2[] v, ArrayList<Face> f, int m){
		index = m;
		name = ID;
		baseVertices = vn;
		vertices = v;
		workVertices = new Vertex2[v.length];
		for(int i = 0; i < v.length; ++i) workVertices[i] = new Vertex2(v[i]);
		faces = f;
	}
	public MeshData(String ID, Vertex2[] vn, Vertex2[] v, ArrayList<Face> f, ArrayList<Material> m){
		materials = m;
		name = ID;
		baseVertices = vn;
		vertices = v;
		workVertices = new Vertex2[v.length];
		for(int i = 0; i < v.length; ++i) workVertices[i] = new Vertex2(v[i]);
		faces = f;
	}
	public void rebuildFaces(){
		int faceNum = faces.size();
		// The local array shadows the field, and this.faces reads the list.
		Face[] faces = new Face[faceNum];
		for(int i = 0; i < faceNum; ++i){
			faces[i] = new Face();
			faces[i].uvs = this.faces.get(i).uvs;
			for(int j = 0; j < 3; ++j){
			}
			faces[i].index = this.faces.get(i).index;
		}
	}
}
