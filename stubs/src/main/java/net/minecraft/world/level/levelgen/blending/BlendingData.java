// Stand-in for Minecraft's BlendingData: an old chunk's blending state; the stand-in has none.
package net.minecraft.world.level.levelgen.blending;

public class BlendingData {}
