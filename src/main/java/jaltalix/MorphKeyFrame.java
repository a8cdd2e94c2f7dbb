/*
 * Holds one morph key: the morph's name, its frame boxed as a Long, and the weight at that frame.
 */
package jaltalix;

public class MorphKeyFrame{
	public String name;
	public Long frame;
	public float weight;
	public MorphKeyFrame(String name, long frameNum, float weight){
		this.name = name;
		frame = new Long(frameNum);
		this.weight = weight;
	}
}
