/*
 * While fast noise is enabled, it cancels PerlinNoise.getValue and recomputes the octave sum
 * itself, with each octave's fast noise sampler in place of ImprovedNoise. The frequency starts at
 * f_75393_ and doubles per octave. The amplitude starts at f_75392_ and halves per octave. Each
 * sample is weighted by the amplitude list entry at that octave's index.
 */
package com.example.pregen.mixin;

import com.example.pregen.terrain.FastNoiseSource;
import com.example.pregen.terrain.TerrainGenerationContext;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import net.minecraft.world.level.levelgen.synth.ImprovedNoise;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes {@code PerlinNoise.getValue} through each octave's fast noise sampler
 * while fast noise is enabled.
 */
@Mixin(PerlinNoise.class)
public abstract class PerlinNoiseMixin {

	@Shadow @Final
	private ImprovedNoise[] f_75390_;

	@Shadow @Final
	private DoubleList f_75391_;

	@Shadow @Final
	private double f_75393_;

	@Shadow @Final
	private double f_75392_;

	@Inject(
		method = "getValue(DDDDDZ)D",
		at = @At("HEAD"),
		cancellable = true
	)
	private void pregen$sampleMirroredPermutation(
		double x, double y, double z,
		double yScale, double ySelector, boolean preserveY,
		CallbackInfoReturnable<Double> cir
	) {
		if (!TerrainGenerationContext.isFastNoiseEnabled()) {
			return;
		}

		double result = 0.0;
		double lacunarity = this.f_75393_;
		double persistence = this.f_75392_;

		// Null octaves add nothing but still advance the scaling. With a starting lacunarity L and
		// persistence P, octave 2 is always sampled at 4L and weighted by P/4.
		for (int octave = 0; octave < this.f_75390_.length; octave++) {
			ImprovedNoise improvedNoise = this.f_75390_[octave];
			if (improvedNoise != null) {
				// When preserveY is set, the y argument is the negated f_75322_ of the octave
				// instead of the scaled y. The cast requires every ImprovedNoise instance to
				// implement FastNoiseSource.
				double sample = ((FastNoiseSource) improvedNoise).pregen$getFastNoise().noise(
					PerlinNoise.m_75406_(x * lacunarity),
					preserveY ? -improvedNoise.f_75322_ : PerlinNoise.m_75406_(y * lacunarity),
					PerlinNoise.m_75406_(z * lacunarity),
					yScale * lacunarity,
					ySelector * lacunarity
				);
				result += this.f_75391_.getDouble(octave) * sample * persistence;
			}

			lacunarity *= 2.0;
			persistence /= 2.0;
		}

		// Setting the return value cancels the original method, so the vanilla octave loop never
		// runs.
		cir.setReturnValue(result);
	}
}
