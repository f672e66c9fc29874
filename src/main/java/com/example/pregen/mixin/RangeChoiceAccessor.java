/*
 * Reads a RangeChoice density function's private fields through Mixin accessors; cast the function
 * to this interface to reach them.
 */
package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.DensityFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The input, the range and the two branches of a range choice. */
@Mixin(targets = "net.minecraft.world.level.levelgen.DensityFunctions$RangeChoice")
public interface RangeChoiceAccessor {
  @Accessor("input")
  DensityFunction pregen$getInput();

  /**
   * The range is half-open: with minInclusive 0 and maxExclusive 1, an input of 0 is in range and
   * an input of 1 is not.
   */
  @Accessor("minInclusive")
  double pregen$getMinInclusive();

  @Accessor("maxExclusive")
  double pregen$getMaxExclusive();

  @Accessor("whenInRange")
  DensityFunction pregen$getWhenInRange();

  @Accessor("whenOutOfRange")
  DensityFunction pregen$getWhenOutOfRange();
}
