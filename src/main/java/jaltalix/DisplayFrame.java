/*
 * Pairs a named display frame and its special flag byte with a mutable list of member entries,
 * each an Object array.
 */
package jaltalix;

import java.util.ArrayList;

public class DisplayFrame
{
	String name;
    String nameE;
    byte specialFlag;
    public ArrayList<Object[]> members = new ArrayList<Object[]>();
    
    public DisplayFrame(String name, String nameE, byte special)
    {
        this.name = name;
        this.nameE = nameE;
        this.specialFlag = special;
    }
}
