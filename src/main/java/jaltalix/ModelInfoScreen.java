/*
 * Draws the title and description of a ModelData at positions scaled from field_146294_l and
 * field_146295_m. setModel must be called before drawing, because drawing reads the model's
 * fields.
 */
package jaltalix;

import net.minecraft.client.gui.GuiScreen;

public class ModelInfoScreen extends BaseGuiScreen
{
	private ModelData model;
	
	public ModelInfoScreen(GuiScreen parent)
	{
		super(parent);
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) 
	{
		func_146276_q_();
		super.func_73863_a(mouseX, mouseY, partialTicks);
		// With field_146294_l of 400 and field_146295_m of 300, the title starts at (20, 30).
		field_146289_q.func_78276_b(model.title, (int)(0.05 * field_146294_l), (int)(0.1 * field_146295_m), 0xFFFFFF);
		// Starts below the title, and passes 0.8 of field_146294_l as an extra argument.
		field_146289_q.func_78279_b(model.description, (int)(0.05 * field_146294_l), (int)(0.2 * field_146295_m), (int)(0.8 * field_146294_l), 0xFFFFFF);
	}
	
	public void setModel(ModelData model)
	{
		this.model = model;
	}

	@Override
	public void func_73866_w_() 
	{
		super.func_73866_w_();
	}

	@Override
	public void func_146281_b()
	{
		// Closing this screen also notifies the parent screen
		parent.func_146281_b();
		super.func_146281_b();
	}
}
