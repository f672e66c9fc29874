// Stand-in for Minecraft's DensityFunction: a value per block position.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public interface DensityFunction {
  /** compute */
  double m_207386_(FunctionContext context);
  /** fillArray */
  default void m_207362_(double[] values, ContextProvider provider) { provider.m_207207_(values, this); }
  /** mapAll: rebuilds the tree bottom up through the visitor */
  DensityFunction m_207456_(Visitor visitor);
  /** minValue / maxValue */
  double m_207402_();
  double m_207401_();
  /** codec */
  KeyDispatchDataCodec<? extends DensityFunction> m_214023_();
  /** clamp, abs, square, cube, halfNegative, quarterNegative, squeeze */
  default DensityFunction m_208220_(double min, double max) { return new DensityFunctions.Clamp(this, min, max); }
  default DensityFunction m_208229_() { return DensityFunctions.map(this, DensityFunctions.MappedType.ABS); }
  default DensityFunction m_208230_() { return DensityFunctions.map(this, DensityFunctions.MappedType.SQUARE); }
  default DensityFunction m_208231_() { return DensityFunctions.map(this, DensityFunctions.MappedType.CUBE); }
  default DensityFunction m_208232_() { return DensityFunctions.map(this, DensityFunctions.MappedType.HALF_NEGATIVE); }
  default DensityFunction m_208233_() { return DensityFunctions.map(this, DensityFunctions.MappedType.QUARTER_NEGATIVE); }
  default DensityFunction m_208234_() { return DensityFunctions.map(this, DensityFunctions.MappedType.SQUEEZE); }

  /**
   * Minecraft's FunctionContext also has a blender accessor that defaults to the empty blender;
   * this stub offers only the three block coordinates.
   */
  interface FunctionContext {
    /** blockX / blockY / blockZ */
    int m_207115_();
    int m_207114_();
    int m_207113_();
  }

  record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    public int m_207115_() { return blockX; }
    public int m_207114_() { return blockY; }
    public int m_207113_() { return blockZ; }
  }

  interface ContextProvider {
    /** forIndex */
    FunctionContext m_207235_(int index);

    /** fillAllDirectly */
    default void m_207207_(double[] values, DensityFunction function) {
      // In Minecraft each provider implements this fill itself; this stub's default evaluates
      // every index separately through forIndex.
      for (int i = 0; i < values.length; i++) values[i] = function.m_207386_(m_207235_(i));
    }
  }

  interface Visitor {
    /** apply */
    DensityFunction m_214017_(DensityFunction function);
    default NoiseHolder visitNoise(NoiseHolder noise) { return noise; }
  }

  /** The noise is null until a RandomState makes it. */
  record NoiseHolder(Holder<NormalNoise.NoiseParameters> noiseData, NormalNoise noise) {
    public double getValue(double x, double y, double z) { return noise == null ? 0.0 : noise.m_75380_(x, y, z); }
    public double maxValue() { return noise == null ? 2.0 : noise.m_224783_(); }
  }
}
