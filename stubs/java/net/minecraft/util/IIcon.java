// Stand-in for Minecraft 1.7.10 (host program, not available here): only the members JaltaLix calls.
package net.minecraft.util;

/** A sprite in a texture atlas. */
public interface IIcon
{
    int func_94211_a();

    int func_94216_b();

    float func_94209_e();

    float func_94212_f();

    float func_94206_g();

    float func_94210_h();
}
