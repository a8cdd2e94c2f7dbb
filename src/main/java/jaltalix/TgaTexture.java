package jaltalix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

/**
 * A texture read from a TGA file, which ImageIO does not read. Decodes true-colour (types 2 and 10)
 * of 16, 24 and 32 bits and grey (types 3 and 11) of 8 bits, uncompressed or run-length encoded,
 * honouring the origin bits, into a TYPE_INT_ARGB image. Loading and uploading follow TextureHolder's
 * rules.
 */
public class TgaTexture extends TextureHolder
{
    public TgaTexture(ResourceLocation resource)
    {
        super(resource);
    }

    /**
     * Decodes the file; failures are logged and rethrown, and needsReload is set only on success.
     */
    @Override
    public void loadImage() throws IOException
    {
        try
        {
            image = read();
        }
        catch (IOException e)
        {
            PhysicsWorld.instance.logMessage("Can't load texture: " + resource.func_110623_a());
            throw e;
        }
        needsReload = true;
    }

    /**
     * Decodes the file when no image is held yet, then uploads as TextureHolder does.
     */
    @Override
    public void uploadImage() throws IOException
    {
        if (image == null)
        {
            image = read();
        }
        super.uploadImage();
    }

    private BufferedImage read() throws IOException
    {
        InputStream in = new FileInputStream(file());
        try
        {
            return decode(in);
        }
        finally
        {
            in.close();
        }
    }

    private File file()
    {
        return new File(ModContainer.modsPath + "/" + resource.func_110623_a());
    }

    private static BufferedImage decode(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1;)
        {
            bytes.write(chunk, 0, n);
        }
        return decode(bytes.toByteArray());
    }

    private static BufferedImage decode(byte[] d) throws IOException
    {
        if (d.length < 18)
        {
            throw new EOFException("TGA header truncated");
        }
        int idLength = d[0] & 0xFF;
        int colorMapType = d[1] & 0xFF;
        int type = d[2] & 0xFF;
        int mapLength = u16(d, 5);
        int mapEntryBits = d[7] & 0xFF;
        int width = u16(d, 12);
        int height = u16(d, 14);
        int depth = d[16] & 0xFF;
        int descriptor = d[17] & 0xFF;

        boolean grey = type == 3 || type == 11;
        boolean rle = type == 10 || type == 11;
        if (!(type == 2 || type == 10 || grey))
        {
            throw new IOException("Unsupported TGA image type " + type);
        }
        if (grey ? depth != 8 : (depth != 16 && depth != 24 && depth != 32))
        {
            throw new IOException("Unsupported TGA depth " + depth + " for type " + type);
        }
        if (width == 0 || height == 0)
        {
            throw new IOException("Empty TGA image");
        }
        int bpp = depth / 8;
        int pos = 18 + idLength;
        if (colorMapType == 1)
        {
            // A colour map may accompany a true-colour image; it is skipped.
            pos += mapLength * ((mapEntryBits + 7) / 8);
        }
        int alphaBits = descriptor & 0x0F;

        // A run-length packet of at most 1 + 4 bytes gives at most 128 pixels: a larger image cannot
        // be in the file, and is refused before allocating it.
        if ((long) width * height > (long) Math.max(0, d.length - pos) * 128)
        {
            throw new EOFException("TGA pixel data truncated");
        }
        int count = width * height;
        int[] px = new int[count];
        int i = 0;
        boolean anyAlpha = false;
        while (i < count)
        {
            int run = 1;
            boolean repeat = false;
            if (rle)
            {
                check(d, pos, 1);
                int header = d[pos++] & 0xFF;
                run = (header & 0x7F) + 1;
                repeat = (header & 0x80) != 0;
            }
            else
            {
                run = count;
            }
            // A packet may cross scan lines; one past the last pixel is cut off.
            run = Math.min(run, count - i);
            if (repeat)
            {
                check(d, pos, bpp);
                int c = pixel(d, pos, bpp, grey, alphaBits);
                pos += bpp;
                for (int k = 0; k < run; k++)
                {
                    px[i++] = c;
                }
                anyAlpha |= (c >>> 24) != 0;
            }
            else
            {
                check(d, pos, run * bpp);
                for (int k = 0; k < run; k++, pos += bpp)
                {
                    int c = pixel(d, pos, bpp, grey, alphaBits);
                    px[i++] = c;
                    anyAlpha |= (c >>> 24) != 0;
                }
            }
        }
        if (depth == 32 && !anyAlpha)
        {
            // Writers that leave the alpha channel unused fill it with zeros: show those opaque.
            for (int k = 0; k < count; k++)
            {
                px[k] |= 0xFF000000;
            }
        }

        // Bit 5 set: the first stored row is the top one; otherwise the bottom one. Bit 4 set: each
        // row is stored right to left.
        boolean topDown = (descriptor & 0x20) != 0;
        boolean rightToLeft = (descriptor & 0x10) != 0;
        int[] out = new int[count];
        for (int row = 0; row < height; row++)
        {
            int y = topDown ? row : height - 1 - row;
            for (int col = 0; col < width; col++)
            {
                int x = rightToLeft ? width - 1 - col : col;
                out[y * width + x] = px[row * width + col];
            }
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, width, height, out, 0, width);
        return img;
    }

    /** One stored pixel as ARGB. Colour bytes are stored blue, green, red, then alpha. */
    private static int pixel(byte[] d, int p, int bpp, boolean grey, int alphaBits)
    {
        if (grey)
        {
            int g = d[p] & 0xFF;
            return 0xFF000000 | g << 16 | g << 8 | g;
        }
        if (bpp == 2)
        {
            int v = u16(d, p);
            int r = (v >> 10) & 0x1F;
            int g = (v >> 5) & 0x1F;
            int b = v & 0x1F;
            int a = alphaBits > 0 && (v & 0x8000) == 0 ? 0 : 0xFF;
            return a << 24 | (r << 3 | r >> 2) << 16 | (g << 3 | g >> 2) << 8 | (b << 3 | b >> 2);
        }
        int b = d[p] & 0xFF;
        int g = d[p + 1] & 0xFF;
        int r = d[p + 2] & 0xFF;
        int a = bpp == 4 ? d[p + 3] & 0xFF : 0xFF;
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int u16(byte[] d, int p)
    {
        return (d[p] & 0xFF) | (d[p + 1] & 0xFF) << 8;
    }

    private static void check(byte[] d, int pos, int n) throws EOFException
    {
        if (pos + n > d.length)
        {
            throw new EOFException("TGA pixel data truncated");
        }
    }
}
