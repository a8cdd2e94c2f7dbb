package jaltalix;

/**
 * The part type for the whole vanilla player model, registered on the ComponentRegistry at init.
 */
public class SteveModelPart {
}
