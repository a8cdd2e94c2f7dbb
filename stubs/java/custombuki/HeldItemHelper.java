// Stand-in for the optional custombuki mod (not available here): only the members JaltaLix calls.
package custombuki;

import jaltalix.ModelInstance;
import jaltalix.Vector3;

import net.minecraft.item.ItemStack;

public class HeldItemHelper
{
    /** Draws the held custom item on the actor's hand: does nothing here. */
    public static void render(ModelInstance actor, ItemStack stack, int program, boolean updated, Vector3 pos)
    {
    }
}
