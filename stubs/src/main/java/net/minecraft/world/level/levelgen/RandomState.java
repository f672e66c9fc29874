// Stand-in for Minecraft's RandomState: the router with noises from the seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
  private final NoiseRouter router;
  private final PositionalRandomFactory aquiferRandom;

  public RandomState(NoiseGeneratorSettings settings, long seed) {
    this.router = settings.noiseRouter().mapAll(new DensityFunction.Visitor() {
      public DensityFunction m_214017_(DensityFunction function) { return function; }

      public DensityFunction.NoiseHolder visitNoise(DensityFunction.NoiseHolder holder) {
        // Minecraft seeds each noise from the world seed and the noise's registry key; this stub
        // uses the parameters' hash.
        NormalNoise.NoiseParameters parameters = holder.noiseData().m_203334_();
        return new DensityFunction.NoiseHolder(holder.noiseData(),
            new NormalNoise(RandomSource.m_216335_(seed ^ parameters.hashCode() * 0x9E3779B97F4A7C15L), parameters));
      }
    });
    this.aquiferRandom = RandomSource.m_216335_(seed ^ 0x5DEECE66DL).m_188588_();
  }

  public NoiseRouter router() { return router; }
  public PositionalRandomFactory aquiferRandom() { return aquiferRandom; }
}
