package jaltalix;

import java.io.File;
import java.util.Map;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * The coremod entry FML loads first; it names the mod container. No class transformer is
 * registered.
 */
public class LoadingPlugin implements IFMLLoadingPlugin {
	/** The mod's jar, or its class folder when run unpacked. */
	public static File source;
	/** The shaders mod is on the class path; its hooks are then in use. */
	public static boolean shadersPresent = false;
	public static boolean shadersEnabled = false;

	public String[] getASMTransformerClass() {
		return new String[0];
	}

	public String getModContainerClass() {
		return "jaltalix.ModContainer";
	}

	public String getSetupClass() {
		return null;
	}

	public void injectData(Map<String, Object> data) {
		source = (File) data.get("coremodLocation");
		if (source == null) {
			try {
				source = new File(LoadingPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			Class.forName("shadersmod.client.Shaders", false, LoadingPlugin.class.getClassLoader());
			shadersPresent = true;
		} catch (ClassNotFoundException e) {
			shadersPresent = false;
		}
		shadersEnabled = shadersPresent;
	}

	public String getAccessTransformerClass() {
		return null;
	}
}
