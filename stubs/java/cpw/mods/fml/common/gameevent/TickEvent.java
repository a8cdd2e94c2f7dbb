// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class TickEvent extends Event
{
    public enum Phase
    {
        START, END
    }

    public final Phase phase;

    public TickEvent(Phase phase)
    {
        this.phase = phase;
    }

    /** Posted on the FML bus twice per client tick: at START and at END. */
    public static class ClientTickEvent extends TickEvent
    {
        public ClientTickEvent(Phase phase)
        {
            super(phase);
        }
    }
}
