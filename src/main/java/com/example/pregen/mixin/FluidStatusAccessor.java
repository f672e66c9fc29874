package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.Aquifer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The level an aquifer fluid status fills up to. */
@Mixin(Aquifer.FluidStatus.class)
public interface FluidStatusAccessor {
  @Accessor("f_188400_")
  int pregen$getFluidLevel();
}
