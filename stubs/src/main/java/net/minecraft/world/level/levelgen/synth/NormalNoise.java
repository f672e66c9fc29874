// Stand-in for Minecraft's NormalNoise: two PerlinNoise averaged.
package net.minecraft.world.level.levelgen.synth;

import it.unimi.dsi.fastutil.doubles.*;
import net.minecraft.util.RandomSource;

public class NormalNoise {
  private static final double INPUT_FACTOR = 1.0181268882175227;
  private final PerlinNoise first;
  private final PerlinNoise second;
  private final double valueFactor;

  public NormalNoise(RandomSource random, NoiseParameters parameters) {
    first = new PerlinNoise(random, parameters.firstOctave(), parameters.amplitudes());
    second = new PerlinNoise(random, parameters.firstOctave(), parameters.amplitudes());
    // The scale comes from the two PerlinNoise maxima, whereas Minecraft derives it from the span
    // of non-zero octaves.
    valueFactor = 1.0 / (first.maxValue() + second.maxValue()) * 2.0 / 3.0 * 2.0;
  }

  /** getValue */
  public double m_75380_(double x, double y, double z) {
    return (first.getValue(x, y, z) + second.getValue(x * INPUT_FACTOR, y * INPUT_FACTOR, z * INPUT_FACTOR))
        * valueFactor;
  }

  /** maxValue */
  public double m_224783_() { return 2.0; }

  public record NoiseParameters(int firstOctave, DoubleList amplitudes) {
    public NoiseParameters(int firstOctave, double firstAmplitude, double... rest) {
      this(firstOctave, list(firstAmplitude, rest));
    }

    private static DoubleList list(double first, double[] rest) {
      DoubleArrayList list = new DoubleArrayList();
      list.add(first);
      list.addElements(1, rest);
      return list;
    }
  }
}
