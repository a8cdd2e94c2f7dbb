/*
 * Holds an SDEF skinning entry as a Marker: two bone indices, one weight, a centre point and two
 * reference vectors. It also keeps corrected versions of the two reference vectors, which setters
 * can replace after construction.
 */
package jaltalix;

import jaltalix.asm.Marker;

public class SdefWeight extends Marker
{
    private int bone0;

    private int bone1;

    private float weight;

    private Vector3 center;

    private Vector3 r0;

    private Vector3 r1;
    
    private Vector3 correctedR0;
    
    private Vector3 correctedR1;
    
    public Vector3 getCorrectedR0()
    {
		return correctedR0;
	}

	public void setCorrectedR0(Vector3 correctedR0)
	{
		this.correctedR0 = correctedR0;
	}

	public Vector3 getCorrectedR1()
	{
		return correctedR1;
	}

	public void setCorrectedR1(Vector3 correctedR1)
	{
		this.correctedR1 = correctedR1;
	}

	/**
	 * The vectors are kept by reference, not copied. correctedR0 and correctedR1 stay null until
	 * their setters are called.
	 */
	public SdefWeight(int bone0, int bone1, float weight, Vector3 center, Vector3 r0, Vector3 r1)
    {
        this.bone0 = bone0;
        this.bone1 = bone1;
        this.weight = weight;
        this.center = center;
        this.r0 = r0;
        this.r1 = r1;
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

    public Vector3 getCenter()
    {
        return this.center;
    }

    public Vector3 getR0()
    {
        return this.r0;
    }

    public Vector3 getR1()
    {
        return this.r1;
    }
}
