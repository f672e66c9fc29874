// Stand-in for Minecraft's DensityFunctions: the node kinds, one codec each.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.DensityFunction.NoiseHolder;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class DensityFunctions {
  private DensityFunctions() {}

  interface Node extends DensityFunction {
    KeyDispatchDataCodec<DensityFunction> codecOf();
    default KeyDispatchDataCodec<DensityFunction> m_214023_() { return codecOf(); }
  }

  /** A node without child functions. */
  interface Leaf extends Node {
    default DensityFunction m_207456_(Visitor visitor) { return visitor.m_214017_(this); }
  }

  static KeyDispatchDataCodec<DensityFunction> codec(String name) { return new KeyDispatchDataCodec<>(name); }

  enum TwoArgType {
    ADD, MUL, MIN, MAX;
    /**
     * Codec ids here are the upper-case enum names, as in MappedType below; Minecraft uses
     * lower-case ids such as add or half_negative.
     */
    final KeyDispatchDataCodec<DensityFunction> codec = codec(name());
  }

  enum MappedType {
    ABS, SQUARE, CUBE, HALF_NEGATIVE, QUARTER_NEGATIVE, SQUEEZE;
    final KeyDispatchDataCodec<DensityFunction> codec = codec(name());

    double apply(double v) {
      return switch (this) {
        case ABS -> Math.abs(v);
        case SQUARE -> v * v;
        case CUBE -> v * v * v;
        case HALF_NEGATIVE -> v > 0.0 ? v : v * 0.5;
        case QUARTER_NEGATIVE -> v > 0.0 ? v : v * 0.25;
        case SQUEEZE -> {
          double c = Mth.m_14008_(v, -1.0, 1.0);
          yield c / 2.0 - c * c * c / 24.0;
        }
      };
    }
  }

  static final KeyDispatchDataCodec<DensityFunction> CLAMP = codec("clamp");
  static final KeyDispatchDataCodec<DensityFunction> RANGE_CHOICE = codec("range_choice");
  static final KeyDispatchDataCodec<DensityFunction> GRADIENT = codec("y_clamped_gradient");
  static final KeyDispatchDataCodec<DensityFunction> BLEND = codec("blend_density");
  static final KeyDispatchDataCodec<DensityFunction> SHIFTED_NOISE = codec("shifted_noise");
  static final KeyDispatchDataCodec<DensityFunction> NOISE = codec("noise");
  static final KeyDispatchDataCodec<DensityFunction> CONSTANT = codec("constant");
  static final KeyDispatchDataCodec<DensityFunction> MARKER = codec("marker");

  record Ap2(TwoArgType type, DensityFunction argument1, DensityFunction argument2, double m_207402_,
      double m_207401_) implements Node {
    /**
     * Both arguments are always evaluated here; Minecraft skips the second when the first already
     * fixes the result: zero for mul, or a value past the second's range for min and max.
     */
    public double m_207386_(FunctionContext c) {
      double a = argument1.m_207386_(c);
      double b = argument2.m_207386_(c);
      return switch (type) {
        case ADD -> a + b;
        case MUL -> a * b;
        case MIN -> Math.min(a, b);
        case MAX -> Math.max(a, b);
      };
    }

    public DensityFunction m_207456_(Visitor v) {
      return v.m_214017_(create(type, argument1.m_207456_(v), argument2.m_207456_(v)));
    }

    public KeyDispatchDataCodec<DensityFunction> codecOf() { return type.codec; }
  }

  /** add or mul with a constant argument */
  record MulOrAdd(TwoArgType specificType, DensityFunction input, double m_207402_, double m_207401_,
      double argument) implements Node {
    public double m_207386_(FunctionContext c) {
      double v = input.m_207386_(c);
      return specificType == TwoArgType.MUL ? v * argument : v + argument;
    }

    public DensityFunction m_207456_(Visitor v) {
      return v.m_214017_(create(specificType, input.m_207456_(v), m_208264_(argument)));
    }

    public KeyDispatchDataCodec<DensityFunction> codecOf() { return specificType.codec; }
  }

  record Mapped(MappedType type, DensityFunction input, double m_207402_, double m_207401_) implements Node {
    public double m_207386_(FunctionContext c) { return type.apply(input.m_207386_(c)); }
    public DensityFunction m_207456_(Visitor v) { return v.m_214017_(map(input.m_207456_(v), type)); }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return type.codec; }
  }

  record Clamp(DensityFunction input, double m_207402_, double m_207401_) implements Node {
    public double m_207386_(FunctionContext c) { return Mth.m_14008_(input.m_207386_(c), m_207402_, m_207401_); }
    public DensityFunction m_207456_(Visitor v) { return v.m_214017_(new Clamp(input.m_207456_(v), m_207402_, m_207401_)); }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return CLAMP; }
  }

  record RangeChoice(DensityFunction input, double minInclusive, double maxExclusive, DensityFunction whenInRange,
      DensityFunction whenOutOfRange) implements Node {
    public double m_207386_(FunctionContext c) {
      double v = input.m_207386_(c);
      return v >= minInclusive && v < maxExclusive ? whenInRange.m_207386_(c) : whenOutOfRange.m_207386_(c);
    }

    public DensityFunction m_207456_(Visitor v) {
      return v.m_214017_(new RangeChoice(input.m_207456_(v), minInclusive, maxExclusive,
          whenInRange.m_207456_(v), whenOutOfRange.m_207456_(v)));
    }

    public double m_207402_() { return Math.min(whenInRange.m_207402_(), whenOutOfRange.m_207402_()); }
    public double m_207401_() { return Math.max(whenInRange.m_207401_(), whenOutOfRange.m_207401_()); }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return RANGE_CHOICE; }
  }

  record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements Leaf {
    public double m_207386_(FunctionContext c) { return Mth.m_144851_(c.m_207114_(), fromY, toY, fromValue, toValue); }
    public double m_207402_() { return Math.min(fromValue, toValue); }
    public double m_207401_() { return Math.max(fromValue, toValue); }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return GRADIENT; }
  }

  record BlendDensity(DensityFunction input) implements Node {
    public double m_207386_(FunctionContext c) {
      double density = input.m_207386_(c);
      return c instanceof NoiseChunk chunk ? chunk.blender().m_207103_(c, density) : density;
    }

    public DensityFunction m_207456_(Visitor v) { return v.m_214017_(new BlendDensity(input.m_207456_(v))); }
    public double m_207402_() { return Double.NEGATIVE_INFINITY; }
    public double m_207401_() { return Double.POSITIVE_INFINITY; }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return BLEND; }
  }

  record ShiftedNoise(DensityFunction shiftX, DensityFunction shiftY, DensityFunction shiftZ, double xzScale,
      double yScale, NoiseHolder noise) implements Node {
    public double m_207386_(FunctionContext c) {
      return noise.getValue(c.m_207115_() * xzScale + shiftX.m_207386_(c), c.m_207114_() * yScale + shiftY.m_207386_(c),
          c.m_207113_() * xzScale + shiftZ.m_207386_(c));
    }

    public DensityFunction m_207456_(Visitor v) {
      return v.m_214017_(new ShiftedNoise(shiftX.m_207456_(v), shiftY.m_207456_(v), shiftZ.m_207456_(v), xzScale,
          yScale, v.visitNoise(noise)));
    }

    public double m_207402_() { return -noise.maxValue(); }
    public double m_207401_() { return noise.maxValue(); }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return SHIFTED_NOISE; }
  }

  record Noise(NoiseHolder noise, double xzScale, double yScale) implements Node {
    public double m_207386_(FunctionContext c) {
      return noise.getValue(c.m_207115_() * xzScale, c.m_207114_() * yScale, c.m_207113_() * xzScale);
    }

    public DensityFunction m_207456_(Visitor v) { return v.m_214017_(new Noise(v.visitNoise(noise), xzScale, yScale)); }
    public double m_207402_() { return -noise.maxValue(); }
    public double m_207401_() { return noise.maxValue(); }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return NOISE; }
  }

  record Constant(double value) implements Leaf {
    public double m_207386_(FunctionContext c) { return value; }
    public double m_207402_() { return value; }
    public double m_207401_() { return value; }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return CONSTANT; }
  }

  enum MarkerType {
    INTERPOLATED, FLAT_CACHE, CACHE_ALL_IN_CELL
  }

  /** Replaced by a NoiseChunk's own node. */
  record Marker(MarkerType type, DensityFunction wrapped) implements Node {
    public double m_207386_(FunctionContext c) { return wrapped.m_207386_(c); }
    public DensityFunction m_207456_(Visitor v) { return v.m_214017_(new Marker(type, wrapped.m_207456_(v))); }
    public double m_207402_() { return wrapped.m_207402_(); }
    public double m_207401_() { return wrapped.m_207401_(); }
    /**
     * Every marker kind shares this one codec here, as does BeardifierMarker; Minecraft gives each
     * its own id, such as interpolated, flat_cache or beardifier.
     */
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return MARKER; }
  }

  public interface BeardifierOrMarker extends DensityFunction {}

  /** Replaced by a NoiseChunk's Beardifier. */
  enum BeardifierMarker implements Leaf, BeardifierOrMarker {
    INSTANCE;

    public double m_207386_(FunctionContext c) { return 0.0; }
    public double m_207402_() { return 0.0; }
    public double m_207401_() { return 0.0; }
    public KeyDispatchDataCodec<DensityFunction> codecOf() { return MARKER; }
  }

  /** add and mul with a constant become MulOrAdd. */
  static DensityFunction create(TwoArgType type, DensityFunction a, DensityFunction b) {
    if ((type == TwoArgType.ADD || type == TwoArgType.MUL) && (a instanceof Constant || b instanceof Constant)) {
      DensityFunction input = a instanceof Constant ? b : a;
      double argument = ((Constant) (a instanceof Constant ? a : b)).value();
      double lo = type == TwoArgType.ADD ? input.m_207402_() + argument : input.m_207402_() * argument;
      double hi = type == TwoArgType.ADD ? input.m_207401_() + argument : input.m_207401_() * argument;
      return new MulOrAdd(type, input, Math.min(lo, hi), Math.max(lo, hi), argument);
    }
    double min1 = a.m_207402_();
    double max1 = a.m_207401_();
    double min2 = b.m_207402_();
    double max2 = b.m_207401_();
    double[] products = {min1 * min2, min1 * max2, max1 * min2, max1 * max2};
    return switch (type) {
      case ADD -> new Ap2(type, a, b, min1 + min2, max1 + max2);
      case MUL -> new Ap2(type, a, b, java.util.Arrays.stream(products).min().getAsDouble(),
          java.util.Arrays.stream(products).max().getAsDouble());
      case MIN -> new Ap2(type, a, b, Math.min(min1, min2), Math.min(max1, max2));
      case MAX -> new Ap2(type, a, b, Math.max(min1, min2), Math.max(max1, max2));
    };
  }

  static DensityFunction map(DensityFunction input, MappedType type) {
    double lo = input.m_207402_();
    double hi = input.m_207401_();
    double a = type.apply(lo);
    double b = type.apply(hi);
    boolean dips = (type == MappedType.ABS || type == MappedType.SQUARE) && lo < 0.0 && hi > 0.0;
    return new Mapped(type, input, dips ? 0.0 : Math.min(a, b), Math.max(a, b));
  }

  /** constant / zero / yClampedGradient */
  public static DensityFunction m_208264_(double value) { return new Constant(value); }
  public static DensityFunction m_208263_() { return new Constant(0.0); }

  public static DensityFunction m_208266_(int fromY, int toY, double fromValue, double toValue) {
    return new YClampedGradient(fromY, toY, fromValue, toValue);
  }

  /** add, mul, min, max */
  public static DensityFunction m_208293_(DensityFunction a, DensityFunction b) { return create(TwoArgType.ADD, a, b); }
  public static DensityFunction m_208363_(DensityFunction a, DensityFunction b) { return create(TwoArgType.MUL, a, b); }
  public static DensityFunction m_208375_(DensityFunction a, DensityFunction b) { return create(TwoArgType.MIN, a, b); }
  public static DensityFunction m_208382_(DensityFunction a, DensityFunction b) { return create(TwoArgType.MAX, a, b); }

  /** rangeChoice / blendDensity */
  public static DensityFunction m_208287_(DensityFunction input, double minInclusive, double maxExclusive,
      DensityFunction whenInRange, DensityFunction whenOutOfRange) {
    return new RangeChoice(input, minInclusive, maxExclusive, whenInRange, whenOutOfRange);
  }

  public static DensityFunction m_208389_(DensityFunction input) { return new BlendDensity(input); }

  /** shiftedNoise2d */
  public static DensityFunction m_208296_(DensityFunction shiftX, DensityFunction shiftZ, double xzScale,
      Holder<NormalNoise.NoiseParameters> noise) {
    return new ShiftedNoise(shiftX, m_208263_(), shiftZ, xzScale, 0.0, new NoiseHolder(noise, null));
  }

  public static DensityFunction noise(Holder<NormalNoise.NoiseParameters> noise, double xzScale, double yScale) {
    return new Noise(new NoiseHolder(noise, null), xzScale, yScale);
  }

  public static DensityFunction interpolated(DensityFunction f) { return new Marker(MarkerType.INTERPOLATED, f); }
  public static DensityFunction flatCache(DensityFunction f) { return new Marker(MarkerType.FLAT_CACHE, f); }
  public static DensityFunction cacheAllInCell(DensityFunction f) { return new Marker(MarkerType.CACHE_ALL_IN_CELL, f); }
}
