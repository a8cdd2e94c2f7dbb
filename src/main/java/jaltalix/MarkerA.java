/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package jaltalix;

public class MarkerA {
}
