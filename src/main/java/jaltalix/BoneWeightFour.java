/*
 * Holds a four-bone skinning weight: four bone indices paired with four blend weights. They are
 * fixed at construction and read back through getters. It extends Marker so a vertex's boneWeight
 * field can hold it alongside the other weight kinds.
 */
package jaltalix;

import jaltalix.asm.Marker;

public class BoneWeightFour extends Marker
{
    /**
     * BDEFのボーンIDである。
     */
    private int bone0;

    private int bone1;

    private int bone2;

    private int bone3;

    private float weight0;

    private float weight1;

    private float weight2;

    private float weight3;

    /**
     * Values are stored as given. Nothing here checks that the weights sum to one or that the
     * indices name existing bones.
     */
    public BoneWeightFour(int bone0, int bone1, int bone2, int bone3,
                          float weight0, float weight1, float weight2, float weight3)
    {
        this.bone0 = bone0;
        this.bone1 = bone1;
        this.bone2 = bone2;
        this.bone3 = bone3;
        this.weight0 = weight0;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
    }

    public int getBone0()
    {
        return this.bone0;
    }

    public int getBone1()
    {
        return this.bone1;
    }

    public int getBone2()
    {
        return this.bone2;
    }

    public int getBone3()
    {
        return this.bone3;
    }

    public float getWeight0()
    {
        return this.weight0;
    }

    public float getWeight1()
    {
        return this.weight1;
    }

    public float getWeight2()
    {
        return this.weight2;
    }

    public float getWeight3()
    {
        return this.weight3;
    }
}
