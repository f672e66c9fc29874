/*
 * Wraps a ShiftedNoise density function whose value cannot vary with y, and caches one value per
 * column on the 4x4 lattice of offsets 0, 4, 8 and 12 from a minimum block X and Z.
 * wrapIfColumnConstant wraps only functions of exactly the ShiftedNoise runtime class that have a
 * zero y scale, a constant shift_y, and flat caches for shift_x and shift_z. Otherwise it returns
 * the input unchanged. Filled entries are kept for the instance's lifetime and never cleared.
 */
package com.example.pregen.terrain;

import com.example.pregen.mixin.FlatCacheAccessor;
import com.example.pregen.mixin.ShiftedNoiseAccessor;

import net.minecraft.core.Holder;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Memoises a y-independent {@code ShiftedNoise} (zero y scale, constant shift_y,
 * flat-cached shift_x and shift_z) over the 4x4 quart-aligned columns of one noise
 * chunk. Positions off that lattice are passed straight to the delegate.
 */
public final class ColumnCachedDensity implements DensityFunction {

	// Runtime classes of a ShiftedNoise and a constant, taken from sample instances.
	private static final Class<?> SHIFTED_NOISE = DensityFunctions.m_208296_(
		DensityFunctions.m_208263_(), DensityFunctions.m_208263_(), 1.0,
		Holder.m_205709_(new NormalNoise.NoiseParameters(0, 1.0))
	).getClass();
	private static final Class<?> CONSTANT = DensityFunctions.m_208264_(1.0).getClass();

	private final DensityFunction delegate;
	private final int minBlockX, minBlockZ;
	/** Cached values for the 4x4 columns, indexed by x and z offset. */
	private final double[] values = new double[16];
	/** Bit set of the filled entries in {@link #values}. */
	private int filled;

	private ColumnCachedDensity(DensityFunction delegate, int minBlockX, int minBlockZ) {
		this.delegate = delegate;
		this.minBlockX = minBlockX;
		this.minBlockZ = minBlockZ;
	}

	public static DensityFunction wrapIfColumnConstant(DensityFunction f, int minBlockX, int minBlockZ) {
		// The comparison is by exact class, so subclasses of the ShiftedNoise runtime class are
		// never wrapped.
		if (f.getClass() != SHIFTED_NOISE) return f;

		ShiftedNoiseAccessor shiftedNoise = (ShiftedNoiseAccessor) f;
		if (shiftedNoise.pregen$getYScale() != 0.0) return f;
		if (shiftedNoise.pregen$getShiftY().getClass() != CONSTANT) return f;
		if (!isFlatCache(shiftedNoise.pregen$getShiftX()) || !isFlatCache(shiftedNoise.pregen$getShiftZ())) return f;

		return new ColumnCachedDensity(f, minBlockX, minBlockZ);
	}

	/**
	 * Whether {@code f} is a noise chunk's flat cache.
	 */
	private static boolean isFlatCache(DensityFunction f) {
		return f instanceof FlatCacheAccessor;
	}

	@Override
	public double m_207386_(DensityFunction.FunctionContext context) {
		int dx = context.m_207115_() - this.minBlockX;
		int dz = context.m_207113_() - this.minBlockZ;
		// Only offsets 0, 4, 8 and 12 on both axes are cached.
		if (((dx | dz) & ~12) != 0) return this.delegate.m_207386_(context);

		// dx contributes 0, 4, 8 or 12, and dz >> 2 contributes 0 to 3, so their OR covers indices
		// 0 to 15 without collisions. For example, dx 8 and dz 12 give 8 | 3 = 11.
		int index = dx | (dz >> 2);
		int bit = 1 << index;
		if ((this.filled & bit) != 0) return this.values[index];

		double value = this.delegate.m_207386_(context);
		this.values[index] = value;
		this.filled |= bit;
		return value;
	}

	@Override
	public void m_207362_(double[] packed, DensityFunction.ContextProvider contextProvider) {
		// Each array entry is filled through this wrapper rather than the delegate, so lattice
		// positions in a batch also read from and fill the cache.
		contextProvider.m_207207_(packed, this);
	}

	@Override
	public DensityFunction m_207456_(DensityFunction.Visitor visitor) {
		// The visitor sees the wrapper itself, and whatever it returns replaces the wrapper. The
		// delegate is not visited here.
		return visitor.m_214017_(this);
	}

	@Override
	public double m_207402_() {
		// The bounds and the codec are those of the delegate, because cached values are always
		// values the delegate produced.
		return this.delegate.m_207402_();
	}

	@Override
	public double m_207401_() {
		return this.delegate.m_207401_();
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
		return this.delegate.m_214023_();
	}
}
