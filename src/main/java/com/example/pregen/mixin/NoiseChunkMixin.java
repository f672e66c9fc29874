/*
 * Replaces the density function that NoiseChunk.wrapNew returns with a column-cached wrapper, but
 * only while a terrain generation context is active and fast noise fill is allowed. The wrapper is
 * anchored at the two shadowed fields, each passed through the same QuartPos conversion. Any other
 * result is left unchanged.
 */
package com.example.pregen.mixin;

import com.example.pregen.WorldgenCompat;
import com.example.pregen.terrain.ColumnCachedDensity;
import com.example.pregen.terrain.TerrainGenerationContext;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoiseChunk.class)
public abstract class NoiseChunkMixin {

	@Shadow @Final 
	int f_188723_;

	@Shadow @Final 
	int f_188724_;

	@Inject(
		method = "wrapNew", 
		at = @At(value = "RETURN"), 
		cancellable = true
	)
	private void pregen$cacheColumnConstant(DensityFunction densityFunction, CallbackInfoReturnable<DensityFunction> cir) {
		DensityFunction function = cir.getReturnValue();

		// This is a cheap type filter. ColumnCachedDensity still makes its own exact-class and
		// shape checks before it wraps anything.
		if (!(function instanceof ShiftedNoiseAccessor)) {
			return;
		}

		if (!TerrainGenerationContext.isActive()) {
			return;
		}

		if (!WorldgenCompat.fastNoiseFillAllowed()) {
			return;
		}

		DensityFunction cached = ColumnCachedDensity.wrapIfColumnConstant(
		function,
			QuartPos.m_175402_(this.f_188723_),
			QuartPos.m_175402_(this.f_188724_)
		);

		// wrapIfColumnConstant returns the same instance when it declines, so the return value is
		// replaced only when a wrapper was actually built.
		if (cached != function) {
			cir.setReturnValue(cached);
		}
	}
}
