/*
 * Exposes the private input of a Clamp density function through a Mixin accessor; cast the Clamp
 * to this interface to read it.
 */
package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.DensityFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The input of a Clamp density function. */
@Mixin(targets = "net.minecraft.world.level.levelgen.DensityFunctions$Clamp")
public interface ClampAccessor {
  @Accessor("input")
  DensityFunction pregen$getInput();
}
