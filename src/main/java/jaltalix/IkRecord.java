/*
 * Carries one IK setup: target and end bone indices, an iteration count and an angle bound. It
 * also holds per-link lists of child bone indices, whether each has limits, and min/max limit
 * vectors, kept in step by position.
 */
package jaltalix;

import java.util.ArrayList;

public class IkRecord
{
	public int targetId;
	public int endId;
	public BoneRecord target;
    public BoneRecord end;
    public int loopCount;
    public float maxAngle;
    public ArrayList<Integer> childIds;
    public ArrayList<Boolean> childHasLimits;
	public ArrayList<Vector3> childLimitsMin;
    public ArrayList<Vector3> childLimitsMax;
    public ArrayList<BoneRecord> links;
	private float limitAngle = 3.1415925f;
	private float defaultDistance = 9999.99f;
	private float currentAngle = 0f;
	private int iterationCount = 0;
	private int lastChildIndex = -1;
	private ModelData model;
	private int[] axisOrder = {53, 97};
	private Vector3[] axes = {new Vector3(1f, 0f, 0f), new Vector3(1f, 0f, 0f)};
	
	/**
	 * The lists are stored by reference, not copied, and arrive as raw ArrayLists, so their
	 * element types are not checked here. The BoneRecord fields target, end and links are not set
	 * by this constructor and stay null unless assigned later.
	 */
	public IkRecord( int targetId, int endId, int loopCount, float maxAngle, ArrayList childIds, ArrayList childHasLimits,
			ArrayList childLimitsMin, ArrayList childLimitsMax)
	{
		this.targetId = targetId;
        this.endId = endId;
        this.loopCount = loopCount;
        this.maxAngle = maxAngle;
        this.childIds = childIds;
        this.childHasLimits = childHasLimits;
        this.childLimitsMin = childLimitsMin;
        this.childLimitsMax = childLimitsMax;
	}
	
}
