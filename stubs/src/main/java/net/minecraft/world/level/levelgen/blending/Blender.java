// Stand-in for Minecraft's Blender: blending near old chunks (density kept as is).
package net.minecraft.world.level.levelgen.blending;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.DensityFunction;

public class Blender {
  private static final Blender EMPTY = new Blender();

  /** empty */
  public static Blender m_190153_() { return EMPTY; }

  /** of: empty unless an old chunk is near */
  public static Blender of(WorldGenRegion region) {
    return region != null && region.isOldChunkAround(region.m_143488_(), 2) ? new Blender() : EMPTY;
  }

  /** blendDensity */
  public double m_207103_(DensityFunction.FunctionContext context, double density) { return density; }
}
