/*
 * Declares an empty class with no fields or methods.
 */
package jaltalix.asm;

public class Marker {}
