package jaltalix;

import net.minecraft.client.gui.GuiScreen;

/**
 * A screen opened from another one, which it keeps as parent.
 */
public class BaseGuiScreen extends GuiScreen {
	protected GuiScreen parent;

	public BaseGuiScreen(GuiScreen parent) {
		this.parent = parent;
	}
}
