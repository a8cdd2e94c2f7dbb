/*
 * Holds one bone index as a Marker, for a vertex weighted by one bone with no blend weight.
 */
package jaltalix;

import jaltalix.asm.Marker;

public class BoneWeightSingle extends Marker
{
    /**
     * BDEFのボーンIDである。
     */
    private int bone;

    public BoneWeightSingle(int bone)
    {
        this.bone = bone;
    }

    public int getBone()
    {
        return this.bone;
    }
}
