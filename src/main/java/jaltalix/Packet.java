/*
 * Builds a message for the mod's channel, and toBytes serializes it in a fixed order: the type
 * byte, the play-state byte, then player name, motion and target as DataOutputStream UTF strings,
 * each prefixed with its two-byte length. A reader must read the fields in this same order.
 */
package jaltalix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message of the mod's channel: its type, the player it concerns, a motion and a target name,
 * and the sync-play state.
 */
public class Packet {
	public enum PacketType {
		SyncPlay(0);

		private final int id;

		PacketType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	public enum PlayState {
		None(0), Start(1), End(2);

		private final int id;

		PlayState(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	public String playerName;
	public String motion;
	public String target;
	public int type;
	/**
	 * Starts at None's id, 0, until a sync-play start or end is set.
	 */
	public int playState = PlayState.None.getId();

	public Packet(String playerName, String motion, String target, int type) {
		this.playerName = playerName;
		this.motion = motion;
		this.target = target;
		this.type = type;
	}

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// writeByte keeps only the low eight bits, so type and playState must stay within 0 to 255
		// to read back unchanged.
		out.writeByte(type);
		out.writeByte(playState);
		out.writeUTF(playerName);
		out.writeUTF(motion);
		out.writeUTF(target);
		return bytes.toByteArray();
	}
}
