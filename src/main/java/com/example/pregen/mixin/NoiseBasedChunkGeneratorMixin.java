package com.example.pregen.mixin;

import com.example.pregen.WorldgenCompat;
import com.example.pregen.terrain.AquiferAirProof;
import com.example.pregen.terrain.FastNoiseFill;
import com.example.pregen.terrain.TerrainGenerationContext;

import net.minecraft.core.Holder;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the terrain fill with the cell-skipping {@link FastNoiseFill} while terrain generation is
 * active and no foreign mixin touches terrain noise (see
 * {@link WorldgenCompat#fastNoiseFillAllowed()}).
 *
 * <p>When the fast fill declines (returns {@code null}), vanilla fills the chunk. Either way the
 * aquifer's fill phase is ended ({@code pregen$endFill}) once the chunk is filled.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorMixin {

  @Shadow @Final private Holder<NoiseGeneratorSettings> f_64318_;

  @Shadow
  private NoiseChunk m_224256_(
      ChunkAccess chunk,
      StructureManager structureManager,
      Blender blender,
      RandomState randomState) {
    throw new AssertionError();
  }

  @Inject(method = "doFill", at = @At("HEAD"), cancellable = true)
  private void pregen$fastFill(
      Blender blender,
      StructureManager structureManager,
      RandomState randomState,
      ChunkAccess chunk,
      int minCellY,
      int cellCountY,
      CallbackInfoReturnable<ChunkAccess> cir) {
    // All three conditions must hold; otherwise the method returns without cancelling and
    // vanilla's doFill runs.
    if (!FastNoiseFill.enabled
        || !TerrainGenerationContext.isActive()
        || !WorldgenCompat.fastNoiseFillAllowed()) {
      return;
    }
    // The chunk's NoiseChunk, created the vanilla way if it does not exist yet.
    NoiseChunk noiseChunk =
        chunk.m_223012_(created -> m_224256_(created, structureManager, blender, randomState));
    ChunkAccess filled =
        FastNoiseFill.fill(
            noiseChunk,
            randomState,
            f_64318_.m_203334_().f_64440_(),
            chunk,
            minCellY,
            cellCountY);
    // After a cancelled HEAD injection the RETURN injection does not run, so the fill phase is
    // ended here instead.
    if (filled != null) {
      if (noiseChunk.m_188817_() instanceof AquiferAirProof aquifer) {
        aquifer.pregen$endFill();
      }
      cir.setReturnValue(filled);
    }
    // Declined: fall through, vanilla fills the chunk.
  }

  /** Ends the aquifer fill phase once vanilla's {@code doFill} completes. */
  @Inject(method = "doFill", at = @At("RETURN"))
  private void pregen$endFill(
      Blender blender,
      StructureManager structureManager,
      RandomState randomState,
      ChunkAccess chunk,
      int minCellY,
      int cellCountY,
      CallbackInfoReturnable<ChunkAccess> cir) {
    // After a successful fast fill this point is not reached; on the vanilla path the fill phase
    // ends here. A second call does nothing.
    NoiseChunk noiseChunk =
        chunk.m_223012_(created -> m_224256_(created, structureManager, blender, randomState));
    if (noiseChunk.m_188817_() instanceof AquiferAirProof aquifer) {
      aquifer.pregen$endFill();
    }
  }
}
