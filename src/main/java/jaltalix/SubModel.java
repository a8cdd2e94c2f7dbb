package jaltalix;

import net.minecraft.item.Item;

/**
 * A model attached to an actor, such as a held item: its root bone follows the anchor bone.
 */
public class SubModel extends ModelData {
	public Item item;
	public Bone anchor;
	public boolean anchored = false;
	public boolean visible = true;
	/** The texture folder it draws with. */
	public String path;
	public RenderHandle handle;
}
