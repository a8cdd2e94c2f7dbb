package jaltalix;

/**
 * The part type for the legs, registered on the ComponentRegistry at init.
 */
public class LegModelPart {
}
