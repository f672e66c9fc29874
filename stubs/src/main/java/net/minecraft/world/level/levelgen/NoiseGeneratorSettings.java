// Stand-in for Minecraft's NoiseGeneratorSettings, and the world's two.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** f_64440_ is defaultBlock. */
public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState f_64440_, BlockState defaultFluid,
    NoiseRouter noiseRouter, int seaLevel, boolean aquifersEnabled) {
  private static Holder<NormalNoise.NoiseParameters> noise(int firstOctave, double... amplitudes) {
    return Holder.m_205709_(new NormalNoise.NoiseParameters(firstOctave,
        new it.unimi.dsi.fastutil.doubles.DoubleArrayList(amplitudes)));
  }

  /** A horizontal offset for other noises, cached per quart column. */
  private static DensityFunction shift(Holder<NormalNoise.NoiseParameters> noise) {
    return DensityFunctions.flatCache(
        DensityFunctions.m_208363_(DensityFunctions.m_208264_(4.0), DensityFunctions.noise(noise, 0.25, 0.0)));
  }

  /** A gradient (solid low, open high) shaped by 2D and 3D noise. */
  private static NoiseRouter router(int minY, int height, double gradient, double continental, double roughness) {
    DensityFunction shiftX = shift(noise(-3, 1.0, 1.0, 1.0, 0.0));
    DensityFunction shiftZ = shift(noise(-3, 1.0, 0.5, 1.0, 0.0));
    DensityFunction temperature = DensityFunctions.m_208296_(shiftX, shiftZ, 0.25, noise(-8, 1.5, 0.0, 1.0, 0.0));
    DensityFunction shape = DensityFunctions.m_208293_(
        DensityFunctions.m_208266_(minY, minY + height, gradient, -gradient),
        DensityFunctions.m_208293_(
            DensityFunctions.m_208363_(DensityFunctions.m_208264_(continental), temperature),
            DensityFunctions.m_208363_(DensityFunctions.m_208264_(roughness),
                DensityFunctions.noise(noise(-5, 1.0, 1.0, 0.0, 1.0), 1.0, 0.75).m_208232_())));
    // Below a quarter of the height, tunnels where a noise is near zero.
    DensityFunction tunnels = DensityFunctions.m_208293_(DensityFunctions.m_208264_(-0.15), DensityFunctions
        .m_208363_(DensityFunctions.m_208264_(4.0), DensityFunctions.noise(noise(-4, 1.0, 0.5), 1.0, 1.0).m_208229_()));
    DensityFunction caves = DensityFunctions.m_208287_(DensityFunctions.m_208266_(minY, minY + height, 1.0, 0.0),
        0.75, 2.0, DensityFunctions.m_208375_(shape, tunnels), shape);
    DensityFunction finalDensity = DensityFunctions.m_208363_(DensityFunctions.m_208264_(0.64),
        DensityFunctions.interpolated(DensityFunctions.m_208389_(caves.m_208220_(-2.0, 2.0)))).m_208234_();
    return new NoiseRouter(DensityFunctions.noise(noise(-6, 1.0), 1.0, 0.5),
        DensityFunctions.noise(noise(-7, 1.0, 0.5), 1.0, 0.67), temperature, finalDensity);
  }

  /**
   * This overworld spans y 0 to 63 with sea level 32, unlike Minecraft's -64 to 319 with sea level
   * 63.
   */
  public static final NoiseGeneratorSettings OVERWORLD = new NoiseGeneratorSettings(new NoiseSettings(0, 64, 1, 2),
      Blocks.f_50069_.m_49966_(), Blocks.f_49990_.m_49966_(), router(0, 64, 1.6, 0.5, 0.25), 32, true);
  /**
   * This nether spans y 0 to 63 with sea level 20, unlike Minecraft's 0 to 127 with sea level 32.
   */
  public static final NoiseGeneratorSettings NETHER = new NoiseGeneratorSettings(new NoiseSettings(0, 64, 1, 2),
      Blocks.f_50134_.m_49966_(), Blocks.f_49991_.m_49966_(), router(0, 64, 0.9, 0.2, 0.6), 20, false);
}
