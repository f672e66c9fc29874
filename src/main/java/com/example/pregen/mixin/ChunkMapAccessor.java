/*
 * Reaches a ChunkMap's private holder lookups and its pending-unload map: cast the ChunkMap to
 * this interface, and the invokers call its private methods.
 */
package com.example.pregen.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** The three places the server keeps a chunk's holder. */
@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
  /**
   * The argument is a chunk position packed into a long, the key form the server's chunk maps use.
   */
  @Invoker("getUpdatingChunkIfPresent")
  ChunkHolder pregen$getUpdatingChunk(long chunk);

  @Invoker("getVisibleChunkIfPresent")
  ChunkHolder pregen$getVisibleChunk(long chunk);

  /**
   * The live map is returned, so any change to it changes the ChunkMap's own pending unloads.
   */
  @Accessor("pendingUnloads")
  Long2ObjectLinkedOpenHashMap<ChunkHolder> pregen$getPendingUnloads();
}
