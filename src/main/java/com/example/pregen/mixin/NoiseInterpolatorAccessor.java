package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The interpolator's corner values of the current and the next x slice, indexed [z][y]. */
@Mixin(NoiseChunk.NoiseInterpolator.class)
public interface NoiseInterpolatorAccessor {
  @Accessor("slice0")
  double[][] pregen$getSlice0();

  @Accessor("slice1")
  double[][] pregen$getSlice1();
}
