// Stand-in for Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraftforge.client.model.obj;

/** A position of a Wavefront model. */
public class Vertex
{
    public float x, y, z;

    public Vertex(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
