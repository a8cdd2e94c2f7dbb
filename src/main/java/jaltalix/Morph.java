package jaltalix;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One PMX morph. type is 0 group, 1 vertex, 2 bone, 3 UV, 4-7 additional UV, 8 material, 9 flip
 * or 10 impulse; only 0, 1, 3 and 8 keep data. weight is the live weight of an active morph;
 * faceWeights holds one weight per motion frame.
 */
public class Morph {
	public String name;
	public int type;
	public boolean active = false;
	public float weight = 0;
	public ArrayList<Float> faceWeights;
	/** Group: the morphs it drives and their weights. */
	public ArrayList<Integer> subMorphIndices = new ArrayList<Integer>();
	public ArrayList<Float> subWeights = new ArrayList<Float>();
	/** Vertex and UV: offset by vertex index (UV uses x and y). */
	public HashMap<Integer, Vector3> offsets = new HashMap<Integer, Vector3>();
	/** Material: material index, operation (0 multiply, 1 add) and diffuse RGBA per entry. */
	public ArrayList<Integer> materialIndices = new ArrayList<Integer>();
	public ArrayList<Byte> operations = new ArrayList<Byte>();
	public ArrayList<float[]> values = new ArrayList<float[]>();

	public Morph(String name, int type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * The live weight while active, else the weight the motion gives at frame, else 0.
	 */
	public float weightAt(long frame) {
		if (active) return weight;
		if (faceWeights != null && faceWeights.size() > frame) return faceWeights.get((int) frame);
		return 0;
	}
}
