// Stand-in for Minecraft's LevelHeightAccessor: a level's build height.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
  /** getMinBuildHeight / getHeight */
  int m_141937_();
  int m_141928_();
}
