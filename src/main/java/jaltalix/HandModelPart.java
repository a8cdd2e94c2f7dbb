package jaltalix;

/**
 * The part type for the held-item hand, registered on the ComponentRegistry at init.
 */
public class HandModelPart {
}
