// Stand-in for Minecraft's Blender: blends new terrain into chunks saved by older versions. The
// stand-in keeps the density as it is either way; what matters is whether a region asks for it.
package net.minecraft.world.level.levelgen.blending;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.DensityFunction;

public class Blender {
  private static final Blender EMPTY = new Blender();

  /** empty */
  public static Blender m_190153_() {
    return EMPTY;
  }

  /** of: the empty blender unless an old chunk lies around the region's center. */
  public static Blender of(WorldGenRegion region) {
    return region != null && region.isOldChunkAround(region.m_143488_(), 2) ? new Blender() : EMPTY;
  }

  /** blendDensity */
  public double m_207103_(DensityFunction.FunctionContext context, double density) {
    return density;
  }
}
