// Stand-in for Minecraft's PositionalRandomFactory: a random per position.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public interface PositionalRandomFactory {
  /** at */
  RandomSource m_213715_(int x, int y, int z);
}
