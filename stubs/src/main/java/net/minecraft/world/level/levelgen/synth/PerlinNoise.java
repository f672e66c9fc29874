// Stand-in for Minecraft's PerlinNoise: octaves of ImprovedNoise.
package net.minecraft.world.level.levelgen.synth;

import it.unimi.dsi.fastutil.doubles.DoubleList;
import net.minecraft.util.RandomSource;

public class PerlinNoise {
  /** noiseLevels, amplitudes, lowestFreqValueFactor, lowestFreqInputFactor */
  private final ImprovedNoise[] f_75390_;
  private final DoubleList f_75391_;
  private final double f_75392_;
  private final double f_75393_;

  public PerlinNoise(RandomSource random, int firstOctave, DoubleList amplitudes) {
    f_75391_ = amplitudes;
    f_75390_ = new ImprovedNoise[amplitudes.size()];
    for (int i = 0; i < f_75390_.length; i++) {
      // Every octave, zero-amplitude ones included, draws in turn from the one shared random;
      // Minecraft instead forks a positional random for each octave, so the noise differs.
      ImprovedNoise noise = new ImprovedNoise(random);
      f_75390_[i] = amplitudes.getDouble(i) != 0.0 ? noise : null;
    }
    f_75393_ = Math.pow(2.0, firstOctave);
    f_75392_ = Math.pow(2.0, f_75390_.length - 1) / (Math.pow(2.0, f_75390_.length) - 1.0);
  }

  public double getValue(double x, double y, double z) { return getValue(x, y, z, 0.0, 0.0, false); }

  /** getValue(DDDDDZ)D: with preserveY, each octave at its own -yo instead of y */
  public double getValue(double x, double y, double z, double yScale, double yMax, boolean preserveY) {
    double result = 0.0;
    double frequency = f_75393_;
    double weight = f_75392_;
    for (int i = 0; i < f_75390_.length; i++) {
      ImprovedNoise noise = f_75390_[i];
      if (noise != null) {
        double value = noise.m_164308_(m_75406_(x * frequency), preserveY ? -noise.f_75322_ : m_75406_(y * frequency),
            m_75406_(z * frequency), yScale * frequency, yMax * frequency);
        result += f_75391_.getDouble(i) * value * weight;
      }
      frequency *= 2.0;
      weight /= 2.0;
    }
    return result;
  }

  /** The largest value getValue can reach. */
  public double maxValue() {
    double max = 0.0;
    double weight = f_75392_;
    for (int i = 0; i < f_75390_.length; i++, weight /= 2.0) max += Math.abs(f_75391_.getDouble(i)) * weight * 2.0;
    return max;
  }

  /** wrap */
  public static double m_75406_(double value) { return value - Math.floor(value / 3.3554432E7 + 0.5) * 3.3554432E7; }
}
