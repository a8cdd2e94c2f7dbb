// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.client.renderer.entity;

/** The game's own drawer of players; only passed along in events. */
public class RenderPlayer
{
}
