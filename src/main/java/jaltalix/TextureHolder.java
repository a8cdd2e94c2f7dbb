/*
 * Owns one texture image and its GL texture id for a ResourceLocation, reading the file at
 * ModContainer.modsPath plus the resource path. loadImage only decodes and sets needsReload, and
 * getGlId uploads later on demand, so decoding can happen apart from GL work. usageCount and
 * markedForKeep are flags that other code sets and resets.
 */
package jaltalix;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.util.ResourceLocation;

@SideOnly(Side.CLIENT)
public class TextureHolder
{
    
    protected final ResourceLocation resource;
    /**
     * -1 means no GL texture has been allocated yet.
     */
    public int glId = -1;
    public boolean needsReload = false;
    public int usageCount = 0;
    public boolean markedForKeep = false;
    protected BufferedImage image = null;

    public TextureHolder(ResourceLocation resource)
    {
        this.resource = resource;
    }
    
    public void resetUsage()
    {
    	usageCount = 0;
    	markedForKeep = false;
    }
    
    public void release()
    {
    	TextureUtil.func_147942_a(glId);
    	if (image != null)
        {
            image.flush();
            image = null;
        }
    }
    
    public void loadImage() throws IOException
    {
    	InputStream inputstream = null;
    	try
    	{
    		File file = new File(ModContainer.modsPath + "/" + resource.func_110623_a());
    		inputstream = new FileInputStream(file);
    		image = ImageIO.read(inputstream);
    		// ImageIO.read returns null for an unrecognised format; throwing IOException sends
    		// that case through the same logging path.
    		if (image == null) throw new IOException("Not an image: " + file);
    	} catch (IOException ioexception)
    	{
    		PhysicsWorld.instance.logMessage("Can't load texture: " + resource.func_110623_a());
            throw ioexception;
    	} finally
    	{
    		if (inputstream != null)
            {
                inputstream.close();
            }
    	}
    	// Reached only after a successful decode, since failures are rethrown; the next getGlId
    	// call then uploads the image.
    	needsReload = true;
    }
    
    public void uploadImage() throws IOException
    {
    	InputStream inputstream = null;
        try
        {
        	File file = new File(ModContainer.modsPath + "/" + resource.func_110623_a());
    		inputstream = new FileInputStream(file);
        	// An image already decoded is reused, so the file is opened but not read again. It
        	// still has to exist, because it is opened first.
        	if (image == null)
        	{
        		image = ImageIO.read(inputstream);
        		if (image == null) throw new IOException("Not an image: " + file);
        	}
            boolean blur = false;
            boolean clamp = false;

            // The id is allocated once, so later uploads replace the contents of the same GL
            // texture.
            if (glId == -1)
            {
            	glId = TextureUtil.func_110996_a();
            }

            TextureUtil.func_110989_a(glId, image, blur, clamp);
        }
        finally
        {
            if (inputstream != null)
            {
                inputstream.close();
            }
        }
    }
    
    private InputStream openStream(File file)
    {
        return null;
    }
    
    /**
     * A pending decoded image is uploaded and its id returned. With nothing pending and no id, an
     * empty id is allocated. Otherwise the stored id is returned. needsReload is cleared before
     * uploading, so a failed upload is not retried.
     */
    public int getGlId() throws IOException
    {
    	if (needsReload)
    	{
    		needsReload = false;
	    	uploadImage();
    	} else if (glId == -1)
    	{
    		glId = TextureUtil.func_110996_a();
    	}
    	return glId;
    }
    
}
