package com.example.pregen.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Marks a noise chunk's flat cache. */
@Mixin(targets = "net.minecraft.world.level.levelgen.NoiseChunk$FlatCache")
public interface FlatCacheAccessor {
}
