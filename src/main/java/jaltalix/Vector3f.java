/*
 * Holds three public floats; the two-argument constructor sets z to 0.
 */
package jaltalix;

public class Vector3f
{
	public float x;
	public float y;
	public float z;
	
	public Vector3f(float x, float y)
	{
        this(x, y, 0f);
    }
	
    public Vector3f(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

}
