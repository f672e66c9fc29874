// Stand-in for Minecraft's RandomSource: SplitMix64 here, with positional forks.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.PositionalRandomFactory;

/**
 * Gives other numbers than the game for a given seed, and nextInt accepts non-positive bounds.
 */
public interface RandomSource {
  /** nextLong */
  long m_188505_();

  /** create */
  static RandomSource m_216335_(long seed) {
    long[] state = {seed};
    return () -> {
      long z = state[0] += 0x9E3779B97F4A7C15L;
      z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
      z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
      return z ^ z >>> 31;
    };
  }

  /** nextInt(bound) */
  default int m_188503_(int bound) { return (int) ((m_188505_() >>> 33) * bound >>> 31); }
  /** nextDouble */
  default double m_188500_() { return (m_188505_() >>> 11) * 0x1.0p-53; }

  /** forkPositional */
  default PositionalRandomFactory m_188588_() {
    long seed = m_188505_();
    return (x, y, z) -> m_216335_(seed ^ (x * 3129871L ^ z * 116129781L ^ y * 0x2545F4914F6CDD1DL));
  }
}
