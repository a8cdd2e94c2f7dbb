package jaltalix;

/**
 * The part type for the arms, registered on the ComponentRegistry at init.
 */
public class ArmModelPart {
}
