/*
 * Exposes the private input of a Mapped density function through a Mixin accessor; cast the
 * function to this interface to read it.
 */
package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.DensityFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The input of a Mapped density function. */
@Mixin(targets = "net.minecraft.world.level.levelgen.DensityFunctions$Mapped")
public interface MappedAccessor {
  @Accessor("input")
  DensityFunction pregen$getInput();
}
