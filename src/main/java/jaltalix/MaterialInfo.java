package jaltalix;

/**
 * Material record as stored in the model. The arrays are kept by reference, not copied.
 */
public class MaterialInfo
{
    /** Name(Japanese) */
    String name;
    /** Name(English) */
    String nameE;

    /** Diffuse color[RGBA] */
    public float[] diffuse;

    /** Specular color[RGB] / specularity[c] (scalar) */
    public float[] specular;
    public float specularNum;

    /** Ambient color[RGB] */
    public float[] ambient;

    /** Drawing mode flag */
    int drawingModeFlag;

    /** Edge color[RGBA] */
    float[] edgeColor;

    /** Edge size (scalar) */
    float edgeSize;

    /** Texture index */
    public int textureIndex;

    /** Sphere map texture index */
    public int sphereIndex;

    /** sphere mode value i.e. mul, add */
    public int sphereMode;

    /** shared toon texture flag / toon texture index */
    public int toonIndex;
    public boolean defToon;

    /** Memo */
    public String memo;

    /** Number of face vertex indices (three per face) */
    public int indexCount;

    /**
     * Stores every argument as given; no array length or index is checked.
     */
    public MaterialInfo(String name,
            String nameE,
            float[] diffuse,
            float[] specular,
            float specularNum,
            float[] ambient,
            int drawingModeFlag,
            float[] edgeColor,
            float edgeSize,
            int textureIndex,
            int sphereIndex, 
            int sphereMode,
            boolean defToon,
            int toonIndex,
            String memo,
            int indexCount
            )
    {
    	this.defToon = defToon;
        this.name = name;
        this.nameE = nameE;
        this.diffuse = diffuse;
        this.specular = specular;
        this.specularNum = specularNum;
        this.ambient = ambient;
        this.drawingModeFlag = drawingModeFlag;
        this.edgeColor = edgeColor;
        this.edgeSize = edgeSize;
        this.textureIndex = textureIndex;
        this.sphereIndex = sphereIndex;
        this.sphereMode = sphereMode;
        this.toonIndex = toonIndex;
        this.memo = memo;
        this.indexCount = indexCount;
    }
}
