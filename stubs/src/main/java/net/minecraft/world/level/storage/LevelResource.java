// Stand-in for Minecraft's LevelResource: places in a world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
  /** ROOT */
  public static final LevelResource f_78182_ = new LevelResource(".");
}
