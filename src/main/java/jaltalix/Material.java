/*
 * Describes one model material's colours and texture names, and binds its textures through a cache
 * in PhysicsWorld.instance.textureCache, keyed by ResourceLocation. The constructors split the
 * combined file name into a main texture name and a sphere texture name. loadTextures and
 * loadTexture only decode images into the cache, while the bind and render methods create any
 * missing entry and upload it to GL at once before binding by GL id. ResourceLocations are built
 * lazily and kept in fields, so the first path used for each texture is reused afterwards.
 * releaseTextures and keepTextures only adjust usage and keep marks on cached entries.
 */
package jaltalix;

import java.io.IOException;
import java.util.ArrayList;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.util.ResourceLocation;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.lwjgl.opengl.GL11;

public class Material
{
	
	// fields
    public float diffuseR;
    public float diffuseG;
    public float diffuseB;
    public float diffuseA;
    public float alpha;

    public float specularPower = 0;
    public float specularR;
    public float specularG;
    public float specularB;

    public float ambientR;
    public float ambientG;
    public float ambientB;

    public float mixedR;
    public float mixedG;
    public float mixedB;

    public int sphereMode; // "sphere mode" value
    public int toonIndex = -1;
    public boolean edgeFlag = false;

    public boolean edgeEnabled;
    public boolean useDefaultToon;
    public long indexCount;
    public String fullFileName;
    public String textureFileName;
    public String sphereFileName;
    public String texturePath = null;
	public ResourceLocation sphereResource = null;
	public ResourceLocation textureResource = null;
	public ResourceLocation toonResource = null;
	public ArrayList<PmxFace> faces = null;
    
    /** name/id of this material */
    public String name = null;
    public String englishName = null;
    public int toonState = -1;
    public boolean loaded = false;
    public boolean dirty = false;
    public boolean hidden = false;
    
    public Material(String name,
    		String englishName,
    		float r,
    		float g,
    		float b,
    		float a,
    		float shininess,
    		float sr,
    		float sg,
    		float sb,
    		float ar,
    		float ag,
    		float ab,
	        int sphereMode,
	        boolean useDefaultToon,
	        int toonIndex,
	        boolean edgeEnabled,
	        long indexCount,
	        String fullFileName)
    {
    	this.useDefaultToon = useDefaultToon;
    	this.name = name;
    	this.englishName = englishName;
    	diffuseR = r;
    	diffuseG = g;
    	diffuseB = b;
    	diffuseA = a;
        specularPower = shininess;
        specularR = sr;
        specularG = sg;
        specularB = sb;
        ambientR = ar;
        ambientG = ag;
        ambientB = ab;
        // The mixed colour is the per-channel mean of ambient and diffuse; for example, ambient
        // 0.2 and diffuse 0.6 give 0.4.
        mixedR = (ar + r) / 2.0f;
        mixedG = (ag + g) / 2.0f;
        mixedB = (ab + b) / 2.0f;
        this.sphereMode = sphereMode;
        this.toonIndex = toonIndex;
        this.edgeEnabled = edgeEnabled;
        this.indexCount = indexCount;
        this.fullFileName = fullFileName;
        if (this.fullFileName != null && !this.fullFileName.isEmpty())
        {
        	// A '*' separates the main texture from a sphere texture: "a.bmp*b.sph" gives
        	// textureFileName a.bmp and sphereFileName b.sph. With no '*' the sphere name stays
        	// null. "*b.sph" leaves an empty main name, which the bind methods treat as no
        	// texture.
        	String[] parts = this.fullFileName.split("\\*");
        	textureFileName = parts[0];
            if (parts.length > 1)
            {
            	sphereFileName = parts[1];
            }
            // replace rewrites every occurrence, so face.dds becomes face.png and the PNG is what
            // gets looked up. Only these exact spellings are matched, so a name ending in .Jpg is
            // left unchanged.
            textureFileName = textureFileName.replace(".dds", ".png");
        	textureFileName = textureFileName.replace(".jpg", ".png");
        	textureFileName = textureFileName.replace(".JPG", ".png");
        	textureFileName = textureFileName.replace(".DDS", ".png");
        	// The literal text "null" is treated as no main texture.
        	if (textureFileName.equals("null"))
        	{
        		textureFileName = null;
        	}
        }
        alpha = diffuseA;
    }
    
    /**
     * Same steps as the named constructor, but name and englishName stay null.
     */
    public Material(float r,
    		float g,
    		float b,
    		float a,
    		float shininess,
    		float sr,
    		float sg,
    		float sb,
    		float ar,
    		float ag,
    		float ab,
	        int sphereMode,
	        boolean useDefaultToon,
	        int toonIndex,
	        boolean edgeEnabled,
	        long indexCount,
	        String fullFileName)
	{
    	alpha = diffuseA;
    	this.useDefaultToon = useDefaultToon;
    	diffuseR = r;
    	diffuseG = g;
    	diffuseB = b;
        diffuseA = a;
        specularPower = shininess;
        specularR = sr;
        specularG = sg;
        specularB = sb;
        ambientR = ar;
        ambientG = ag;
        ambientB = ab;
        mixedR = (ar + r) / 2.0f;
        mixedG = (ag + g) / 2.0f;
        mixedB = (ab + b) / 2.0f;
        this.sphereMode = sphereMode;
        this.toonIndex = toonIndex;
        this.edgeEnabled = edgeEnabled;
        this.indexCount = indexCount;
        this.fullFileName = fullFileName;
        if (this.fullFileName != null && !this.fullFileName.isEmpty())
        {
        	String[] parts = this.fullFileName.split("\\*");
        	textureFileName = parts[0];
            if (parts.length > 1)
            {
            	sphereFileName = parts[1];
            }
            textureFileName = textureFileName.replace(".dds", ".png");
            textureFileName = textureFileName.replace(".DDS", ".png");
            textureFileName = textureFileName.replace(".jpg", ".png");
            textureFileName = textureFileName.replace(".JPG", ".png");
        	if (textureFileName.equals("null"))
        	{
        		textureFileName = null;
        	}
        }
        // This second assignment is what leaves alpha equal to a; the earlier one ran while
        // diffuseA still held 0.
        alpha = diffuseA;
	}
    
    /**
     * Copies indexCount / 3 consecutive faces from globalFaces starting at start, since each face
     * uses three indices. For example, start 10 and indexCount 9 take faces 10, 11 and 12. Any
     * remainder of the division is dropped, and a range past the end of globalFaces throws
     * IndexOutOfBoundsException.
     */
    public void assignFaces(int start, ArrayList<PmxFace> globalFaces)
    {
    	// A fresh list replaces any earlier one, so repeated calls do not accumulate faces.
    	faces = new ArrayList<PmxFace>();
    	for (int j = start; j < start + (indexCount / 3); j++)
		{
			PmxFace face = globalFaces.get(j);
			faces.add(face);
		}
    }
    
    /**
     * Builds the location from the texturePath field on the first call only. Later calls reuse the
     * stored resource even if texturePath has changed.
     */
    public void bindSphereTexture()
    {
    	if (sphereResource == null)
    	{
    		sphereResource = new ResourceLocation(texturePath + "/" + sphereFileName);
    	}
    	bindTexture(sphereResource);
    }
    
    /**
     * Resolves the toon only once, guarded by toonState; later calls only bind, and bind nothing
     * when no toon was resolved. Always returns true.
     */
    public boolean bindToonTexture(ModelData model)
    {
    	// -1 means not yet resolved. The state becomes 1 when the shared default toons are used,
    	// and 0 otherwise, including a negative toonIndex or a missing name. The lookup therefore
    	// runs at most once per material.
    	if (toonState == -1)
    	{
    		toonState = 0;
	    	if (toonIndex > -1)
	    	{
	    		String toonName = null;
	    		// An out-of-range index leaves toonName null instead of throwing.
	    		if (toonIndex < model.toonFileNames.size())
	    		{
	    			toonName = model.toonFileNames.get(toonIndex);
	    		}
	    		if (useDefaultToon)
	    		{
	    			toonState = 1;
	    			// Shared toons are read one slot above toonIndex, so toonIndex 0 uses
	    			// toonTextures[1]. This branch ignores toonName and does not preload, so
	    			// bindTexture uploads the texture on its first bind.
	    			toonResource = PhysicsWorld.instance.toonTextures[toonIndex + 1];
	    		} else
	    		{
	    			if (toonName != null)
	    			{
	    				// A model-specific toon is decoded into the cache here, then uploaded when
	    				// bindTexture's getGlId call finds needsReload set.
	    				toonResource = new ResourceLocation(texturePath + "/" + toonName);
		    			loadTexture(toonResource);
	    			}
	    		}
	    	}
    	}
    	if (toonResource != null)
    	{
    		bindTexture(toonResource);
    	}
    	return true;
    }
    
    /**
     * Returns false and binds nothing when textureFileName is null or empty.
     */
    public boolean bindTextureFile()
    {
    	if (textureFileName != null && !textureFileName.equals(""))
    	{
    		if (textureResource == null)
    		{
    			textureResource = new ResourceLocation(texturePath + "/" + textureFileName);
    		}
        	bindTexture(textureResource);
    		return true;
    	}
    	return false;
    }
    
    /**
     * Decodes the sphere and main images into the cache ahead of any bind. The result reports only
     * whether a main texture name exists, not whether decoding succeeded, because loadTexture
     * returns nothing.
     */
    public boolean loadTextures(String path)
    {
    	if (sphereFileName != null)
    	{
    		if (sphereResource == null)
    		{
    			sphereResource = new ResourceLocation(path + "/" + sphereFileName);
    		}
    		loadTexture(sphereResource);
    	}
        
        if (textureFileName != null && !textureFileName.equals(""))
    	{
        	if (textureResource == null)
        	{
        		textureResource = new ResourceLocation(path + "/" + textureFileName);
        	}
    		loadTexture(textureResource);
			return true;
    	}
        return false;
    }
    
    /**
     * Creates a cache entry only when none exists. registerTexture caches an entry even after an
     * IOException, so a file that failed to decode is not retried here.
     */
    public void loadTexture(ResourceLocation location)
    {
        
        PhysicsWorld manager = PhysicsWorld.instance;
        TextureHolder texture = manager.textureCache.get(location);
        if (texture == null)
        {
        	// The test is case-insensitive and matches .tga anywhere in the path, not only at the
        	// end.
        	String lowerPath = location.func_110623_a().toLowerCase();
            if (lowerPath.indexOf(".tga") != -1)
            {
            	texture = new TgaTexture(location);
            } else
            {
            	texture = new TextureHolder(location);
            }
            
            registerTexture(location, texture);
        }
    	
    }

    /**
     * Binds the sphere texture on the default unit plus RenderContext.current.textureUnitOffset,
     * then returns to the default unit so the main texture binds there. The render state's texture
     * mode becomes sphereMode, or 0 when there is no sphere texture. Returns true only when a main
     * texture was bound.
     */
    public boolean renderTextures(String path)
    {
    	if (sphereFileName != null)
    	{
	        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a + RenderContext.current.textureUnitOffset);
	        if (sphereResource == null)
	    	{
	    		sphereResource = new ResourceLocation(path + "/" + sphereFileName);
	    	}
	        bindTexture(sphereResource);
	        // The default unit has to be restored before the main bind below; otherwise the main
	        // texture would replace the sphere on the offset unit.
	        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
	        RenderContext.current.getState().setTexture(sphereMode);
    	} else
    	{
    		RenderContext.current.getState().setTexture(0);
    	}
        if (textureFileName != null && !textureFileName.equals(""))
    	{
        	if (textureResource == null)
        	{
        		textureResource = new ResourceLocation(path + "/" + textureFileName);
        	}
        	bindTexture(textureResource);
			return true;
    	}
        return false;
    }
    
    /**
     * Performs the same steps as renderTextures.
     */
    public boolean renderTexturesAlt(String path)
    {
    	if (sphereFileName != null)
    	{
	        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a + RenderContext.current.textureUnitOffset);
	        if (sphereResource == null)
	    	{
	    		sphereResource = new ResourceLocation(path + "/" + sphereFileName);
	    	}
	        bindTexture(sphereResource);
	        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
	        RenderContext.current.getState().setTexture(sphereMode);
    	} else
    	{
    		RenderContext.current.getState().setTexture(0);
    	}
        if (textureFileName != null && !textureFileName.equals(""))
    	{
        	if (textureResource == null)
        	{
        		textureResource = new ResourceLocation(path + "/" + textureFileName);
        	}
        	bindTexture(textureResource);
			return true;
    	}
        return false;
    }
    
    /**
     * Clears the usage count and keep mark of this material's cached textures without deleting
     * them. Textures whose resource or cache entry does not exist yet are skipped.
     */
    public void releaseTextures()
    {
    	PhysicsWorld manager = PhysicsWorld.instance;
        if (sphereFileName != null && sphereResource != null)
    	{
	        TextureHolder texture = manager.textureCache.get(sphereResource);
	        if (texture != null)
	        {
	        	texture.resetUsage();
	        }
    	}
        if (textureFileName != null && !textureFileName.equals("") && textureResource != null)
    	{
	        TextureHolder texture = manager.textureCache.get(textureResource);
	        if (texture != null)
	        {
	        	texture.resetUsage();
	        }
    	}
    }
    
    /**
     * Unlike loadTexture, a missing entry is decoded and uploaded immediately, so a GL context has
     * to be current. Each bind clears the usage count and keep mark. getGlId first uploads an
     * image that loadImage left pending. If that upload throws IOException, the trace is printed
     * and nothing is bound.
     */
    public void bindTexture(ResourceLocation location)
    {
        
        PhysicsWorld manager = PhysicsWorld.instance;
        TextureHolder texture = manager.textureCache.get(location);
        if (texture == null)
        {
        	String lowerPath = location.func_110623_a().toLowerCase();
            if (lowerPath.indexOf(".tga") != -1)
            {
            	texture = new TgaTexture(location);
            } else
            {
            	texture = new TextureHolder(location);
            }
            
            uploadTexture(location, texture);
        }
        try
        {
        	texture.resetUsage();
        	GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getGlId());
        }
		catch (IOException e)
		{
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Decodes the image only. On IOException a warning is logged and the entry is still cached,
     * with false returned, so later lookups find it. Any other Throwable returns false before
     * caching, so the next call tries again.
     */
    public boolean registerTexture(ResourceLocation location, TextureHolder texture)
    {
    	boolean success = true;

        try
        {
            texture.loadImage();
        }
        catch (IOException ioexception)
        {
            LogManager.getLogger().log(Level.WARN, "[IOException]Failed to load texture: " + location, ioexception);
            success = false;
        }
        catch (Throwable throwable)
        {
            System.out.println("Failed to load texture: " + location);
            throwable.printStackTrace();
            return false;
        }
        PhysicsWorld.instance.textureCache.put(location, texture);
        return success;
    }
    
    /**
     * Same error handling as registerTexture, but the image is also uploaded to GL.
     */
    public boolean uploadTexture(ResourceLocation location, TextureHolder texture)
    {
    	boolean success = true;

        try
        {
            texture.uploadImage();
        }
        catch (IOException ioexception)
        {
            LogManager.getLogger().log(Level.WARN, "[IOException]Failed to load texture: " + location, ioexception);
            success = false;
        }
        catch (Throwable throwable)
        {
            System.out.println("Failed to load texture: " + location);
            throwable.printStackTrace();
            return false;
        }
        PhysicsWorld.instance.textureCache.put(location, texture);
        return success;
    }
    
    /**
     * Marks this material's cached textures to be kept. resetUsage clears that mark, so a later
     * bind or releaseTextures undoes it.
     */
    public void keepTextures()
    {
    	if (textureResource != null)
        {
        	TextureHolder texture = PhysicsWorld.instance.textureCache.get(textureResource);
        	if (texture != null)
        	{
        	    texture.markedForKeep = true;
        	}
        }
        
        if (sphereResource != null)
    	{
        	TextureHolder texture = PhysicsWorld.instance.textureCache.get(sphereResource);
        	if (texture != null)
        	{
        	    texture.markedForKeep = true;
        	}
    	}
    }
    
}
