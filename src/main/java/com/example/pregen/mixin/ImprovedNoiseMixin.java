/*
 * Gives every ImprovedNoise a FastImprovedNoise companion built from its shadowed byte array and
 * three doubles, and returns it through FastNoiseSource.pregen$getFastNoise.
 */
package com.example.pregen.mixin;

import com.example.pregen.terrain.FastImprovedNoise;
import com.example.pregen.terrain.FastNoiseSource;

import net.minecraft.world.level.levelgen.synth.ImprovedNoise;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a {@link FastImprovedNoise} mirror to every vanilla {@link ImprovedNoise}, built once from
 * its permutation table and offsets when the noise is constructed.
 */
@Mixin(ImprovedNoise.class)
public abstract class ImprovedNoiseMixin implements FastNoiseSource {

  @Shadow @Final private byte[] f_75324_;
  @Shadow @Final public double f_75321_;
  @Shadow @Final public double f_75322_;
  @Shadow @Final public double f_75323_;

  /**
   * One companion per noise instance, assigned once in the constructor hook and never replaced.
   */
  @Unique private FastImprovedNoise pregen$fastNoise;

  /**
   * Injected at RETURN because the four shadowed final fields are assigned by the constructor
   * body; only after it do they hold their final values for FastImprovedNoise.
   */
  @Inject(method = "<init>", at = @At("RETURN"))
  private void pregen$mirrorPermutation(CallbackInfo ci) {
    this.pregen$fastNoise =
        new FastImprovedNoise(this.f_75324_, this.f_75321_, this.f_75322_, this.f_75323_);
  }

  @Override
  public FastImprovedNoise pregen$getFastNoise() {
    return this.pregen$fastNoise;
  }
}
