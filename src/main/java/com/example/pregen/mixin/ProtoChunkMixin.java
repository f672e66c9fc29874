package com.example.pregen.mixin;

import com.example.pregen.InMemoryChunkGrid;
import com.example.pregen.terrain.FastBlockWrites;
import com.example.pregen.terrain.TerrainGenerationContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ProtoChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block writes into proto chunks: the grid records those that cross out of the chunks it saves,
 * and on fused runs the write goes straight into the section through {@link FastBlockWrites}.
 */
@Mixin(ProtoChunk.class)
public abstract class ProtoChunkMixin {

  @Inject(method = "setBlockState", at = @At("HEAD"), cancellable = true)
  private void pregen$setBlockState(
      BlockPos pos, BlockState state, boolean moved, CallbackInfoReturnable<BlockState> cir) {
    ProtoChunk chunk = (ProtoChunk) (Object) this;
    InMemoryChunkGrid.recordWrite(chunk, pos);
    // A null result hands the write back to vanilla.
    if (FastBlockWrites.enabled && TerrainGenerationContext.isActive()) {
      BlockState previous = FastBlockWrites.setBeforeLight(chunk, pos, state);
      if (previous != null) {
        cir.setReturnValue(previous);
      }
    }
  }
}
