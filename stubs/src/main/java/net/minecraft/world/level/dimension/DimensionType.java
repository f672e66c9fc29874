// Stand-in for Minecraft's DimensionType: where a dimension keeps its files.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class DimensionType {
  private DimensionType() {}

  /** getStorageFolder */
  public static Path m_196975_(ResourceKey<Level> dimension, Path worldRoot) {
    if (dimension == Level.f_46428_) return worldRoot;
    if (dimension == Level.f_46429_) return worldRoot.resolve("DIM-1");
    // The End lands here, not in Minecraft's DIM1 folder.
    return worldRoot.resolve("dimensions").resolve(dimension.m_135782_().namespace()).resolve(dimension.m_135782_().path());
  }
}
