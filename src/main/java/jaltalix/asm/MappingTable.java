/*
 * Declares name lookup and mapping, dotted game class names, and NameMapping pairing a function
 * name with a class name.
 */
package jaltalix.asm;

public interface MappingTable {

	/**
	 * These are dotted binary names, not the slash form used inside class files.
	 */
	public static final String 
	soundManager = "net.minecraft.client.audio.SoundManager",
	renderPlayer = "net.minecraft.client.renderer.entity.RenderPlayer",
	entityPlayer = "net.minecraft.entity.player.EntityPlayer",
	entityRenderer = "net.minecraft.client.renderer.EntityRenderer",
	world = "net.minecraft.world.World",
	renderGlobal = "net.minecraft.client.renderer.RenderGlobal";

	public NameMapping findMapping(String name);

	public String mapName(boolean obfuscated, String name);

	static class NameMapping {
		String funcName, className;
		
		public NameMapping(String fn, String cn) {
			funcName = fn;
			className = cn;
		}
		
		/**
		 * A match on either stored name counts, so looking up by function name or by class name
		 * finds the same entry.
		 */
		public boolean matches(String obj) {
			if(funcName.equals(obj) || className.equals(obj)) {
				return true;
			}
			return false;
		}

		public String getFuncName() {
			return funcName;
		}

		public String getClassName() {
			return className;
		}
	}

}
