package jaltalix;

/**
 * The part type for the body, registered on the ComponentRegistry at init.
 */
public class BodyModelPart {
}
