package jaltalix;

/**
 * Client start: the local player's actor is created at once, so its model loads while the game
 * starts.
 */
public class ClientSetup {
	public ClientSetup() {
		PhysicsWorld.instance.getActor(ModContainer.settings.username);
	}
}
