/*
 * On an InMemoryChunkGrid.WorkerThread, replaces the result of Block.isShapeFullBlock with the
 * worker's own answer; every other thread falls through to vanilla.
 */
package com.example.pregen.mixin;

import com.example.pregen.InMemoryChunkGrid;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * On pregen worker threads, answers {@link Block#isShapeFullBlock(VoxelShape)} through the
 * worker's own {@link InMemoryChunkGrid.WorkerThread#isShapeFullBlock}.
 */
@Mixin(Block.class)
public abstract class BlockMixin {

  @Inject(method = "isShapeFullBlock", at = @At("HEAD"), cancellable = true)
  private static void pregen$isShapeFullBlockPerWorker(
      VoxelShape shape, CallbackInfoReturnable<Boolean> cir) {
    // The test is on the calling thread, not on the shape: a thread that is not a worker leaves
    // the callback untouched, so vanilla's body runs.
    if (Thread.currentThread() instanceof InMemoryChunkGrid.WorkerThread worker) {
      cir.setReturnValue(worker.isShapeFullBlock(shape));
    }
  }
}
