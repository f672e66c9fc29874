package com.example.foreign;

import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Another mod's mixin on the noise generator, applied only in ForeignMixinTest's run. */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class GeneratorMixin {
  @Unique private int foreign$marker;
}
