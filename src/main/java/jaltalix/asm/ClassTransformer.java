package jaltalix.asm;

public interface ClassTransformer {
	/**
	 * Returns replacement bytecode for className; original holds the class bytes as received.
	 */
	public byte[] transform(boolean obfuscated, String className, MappingTable mappings, byte[] original);
}
