/*
 * Maps a group number from 0 to 15 to a fixed RGB color with channels in 0..255. Each call returns
 * a new Vector3.
 */
package jaltalix;

public class ColorGroups {
	public static Vector3 getGroupColor(int group) {
		switch (group)
		{
			case 0:
				//0xffd47f
				return new Vector3(255, 212, 127);
			case 1:
				//0xd4ff7f
				return new Vector3(212, 255, 127);
			case 2:
				//0x7fff7f
				return new Vector3(127, 255, 127);
			case 3:
				//0x7fff7a
				return new Vector3(127, 255, 122);
			case 4: //0x7fd4ff
				return new Vector3(127, 212, 255);
			case 5: //0x7f7fff
				return new Vector3(127, 127, 255);
			case 6: //0xd47fff
				return new Vector3(212, 127, 255);
			case 7: //0xff5400
				return new Vector3(255, 84, 0);
			case 8: //0xffff00
				return new Vector3(255, 255, 0);
			case 9: //0x00ff55
				return new Vector3(0, 255, 85);
			case 10: //0x00ffff
				return new Vector3(0, 255, 255);
			case 11: //0x0055ff
				return new Vector3(0, 85, 255);
			case 12: //0x5400ff
				return new Vector3(84, 0, 255);
			case 13: //0xff00ff
				return new Vector3(255, 0, 255);
			case 14: //0xff0054
				return new Vector3(255, 0, 84);
			case 15: //0x7f7f00
				return new Vector3(127, 127, 0);
			// Any group outside 0..15, negatives included, lands here and gets black (0, 0, 0)
			// instead of an error.
			default:
				return new Vector3(0, 0, 0);
		}
	}
}
