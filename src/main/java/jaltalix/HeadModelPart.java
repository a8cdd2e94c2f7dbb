package jaltalix;

/**
 * The part type for the head, registered on the ComponentRegistry at init.
 */
public class HeadModelPart {
}
