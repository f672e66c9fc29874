package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.DensityFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The input and the constant of an add or mul with a constant. */
@Mixin(targets = "net.minecraft.world.level.levelgen.DensityFunctions$MulOrAdd")
public interface MulOrAddAccessor {
  @Accessor("input")
  DensityFunction pregen$getInput();

  @Accessor("argument")
  double pregen$getArgument();
}
