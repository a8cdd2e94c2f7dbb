// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.util;

/** "domain:path" (domain "minecraft" when none is given); equal by domain and path. */
public class ResourceLocation
{
    private final String domain;
    private final String path;

    public ResourceLocation(String location)
    {
        int colon = location.indexOf(':');
        if (colon >= 0)
        {
            this.domain = colon > 0 ? location.substring(0, colon) : "minecraft";
            this.path = location.substring(colon + 1);
        }
        else
        {
            this.domain = "minecraft";
            this.path = location;
        }
    }

    /** The path part. */
    public String func_110623_a()
    {
        return path;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ResourceLocation))
        {
            return false;
        }
        ResourceLocation r = (ResourceLocation) o;
        return domain.equals(r.domain) && path.equals(r.path);
    }

    @Override
    public int hashCode()
    {
        return 31 * domain.hashCode() + path.hashCode();
    }

    @Override
    public String toString()
    {
        return domain + ":" + path;
    }
}
