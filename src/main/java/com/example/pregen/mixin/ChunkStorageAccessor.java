package com.example.pregen.mixin;

import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraft.world.level.chunk.storage.IOWorker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The IO worker of a chunk storage (the server's ChunkMap). */
@Mixin(ChunkStorage.class)
public interface ChunkStorageAccessor {
  @Accessor("f_63495_")
  IOWorker pregen$getWorker();
}
