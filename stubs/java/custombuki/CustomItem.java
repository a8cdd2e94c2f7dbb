// Stand-in for the optional custombuki mod (not available here): only the members JaltaLix calls.
package custombuki;

import net.minecraft.item.Item;

/** An item that mod draws itself (through HeldItemHelper). */
public class CustomItem extends Item
{
    public CustomItem(int id)
    {
        super(id);
    }
}
