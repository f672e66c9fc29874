/*
 * Opens an IO worker's private task submission, queued writes and region storage through Mixin;
 * cast an IOWorker to this interface to use them.
 */
package com.example.pregen.mixin;

import com.mojang.datafixers.util.Either;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.IOWorker;
import net.minecraft.world.level.chunk.storage.RegionFileStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** An IO worker's task queue, its queued writes and its region storage. */
@Mixin(IOWorker.class)
public interface IOWorkerAccessor {
  /**
   * Calls the worker's private submit method; the task gives its result as the left side of the
   * Either, or an exception as the right.
   */
  @Invoker("m_63545_")
  <T> CompletableFuture<T> pregen$submitTask(Supplier<Either<T, Exception>> task);

  /**
   * The live map of queued writes by chunk position; its value type is not public, hence the
   * wildcard.
   */
  @Accessor("f_63519_")
  Map<ChunkPos, ?> pregen$getPendingWrites();

  @Accessor("f_63518_")
  RegionFileStorage pregen$getStorage();
}
