/*
 * Holds one physics body's settings: shape, mode, bone link, collision group and mask, mass,
 * damping, restitution, friction and limits. It also holds the body's translation, rotation and
 * velocity state.
 */
package jaltalix;

public class RigidBody
{
    public String name;
    public int shape;
    public byte physicsMode;
    public int boneIndex;
    public int groupIndex;
    public float mass;
    public float linearDamping;
    public float angularDamping;
    public float restitution;
    public float friction;
    public float limitMinX;
    public float limitMinY;
    public float limitMinZ;
    public float limitMaxX;
    public float limitMaxY;
    public float limitMaxZ;
    public float rotLimitMinX;
    public float rotLimitMinY;
    public float rotLimitMinZ;
    public int collisionGroup;
    public int collisionMask;
    /**
     * Each body gets its own vector and quaternion instances, so changing one body's state leaves
     * the others unchanged.
     */
    public Vector3 translation = new Vector3();
    public Quaternion2 rotation = new Quaternion2();
    public Vector3 linearVelocity = new Vector3();
    public Quaternion2 rotationalVelocity = new Quaternion2();
    
    /**
     * Copies the name into a new String; a null name throws NullPointerException.
     */
    public RigidBody(String name)
    {
        this.name = new String(name);
    }
}
