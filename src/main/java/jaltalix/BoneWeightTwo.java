/*
 * Holds two bone indices and one weight as a Marker for vertex skinning. The single float is the
 * only blend value stored, so any share for the second bone has to be derived by the reader.
 */
package jaltalix;

import jaltalix.asm.Marker;

public class BoneWeightTwo extends Marker
{
    /**
     * BDEFのボーンIDである。
     */
    private int bone0;

    private int bone1;

    private float weight;

    public BoneWeightTwo(int bone0, int bone1, float weight)
    {
        this.bone0 = bone0;
        this.bone1 = bone1;
        this.weight = weight;
    }

    public int getBone0()
    {
        return this.bone0;
    }

    public int getBone1()
    {
        return this.bone1;
    }

    public float getWeight()
    {
        return this.weight;
    }
}
