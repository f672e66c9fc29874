// Stand-in for Minecraft's WorldgenRandom: reseeded per decoration and feature.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
  private long state;

  /**
   * Draws from its own SplitMix64-style counter rather than wrapping another RandomSource as
   * Minecraft's class does, so seeded sequences differ from the game's.
   */
  public long m_188505_() {
    long z = state += 0x9E3779B97F4A7C15L;
    z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
    z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
    return z ^ z >>> 31;
  }

  /** setDecorationSeed */
  public long m_64690_(long levelSeed, int minBlockX, int minBlockZ) {
    state = levelSeed;
    long seed = (m_188505_() | 1L) * minBlockX + (m_188505_() | 1L) * minBlockZ ^ levelSeed;
    state = seed;
    return seed;
  }

  /** setFeatureSeed */
  public void m_190064_(long decorationSeed, int index, int step) { state = decorationSeed + index + 10000L * step; }
}
