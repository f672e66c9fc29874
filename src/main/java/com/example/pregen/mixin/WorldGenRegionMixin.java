/*
 * Short-circuits three WorldGenRegion queries when the region's chunk list belongs to an
 * InMemoryChunkGrid. Each hook looks up the owning grid from the shadowed level and chunk list.
 * For an old-chunk check on the center chunk, the grid may declare that no blending scan is
 * needed. For chunk and difficulty lookups outside what m_7232_ accepts, the grid or the level
 * answers instead, but only when the region's center lies inside the grid.
 */
package com.example.pregen.mixin;

import com.example.pregen.InMemoryChunkGrid;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldGenRegion.class)
public abstract class WorldGenRegionMixin {

	@Shadow @Final 
	private ServerLevel f_9479_;

	@Shadow @Final 
	private List<ChunkAccess> f_9475_;

	@Shadow public abstract boolean m_7232_(int chunkX, int chunkZ);

	@Shadow public abstract ChunkPos m_143488_();

	@Inject(
		method = "isOldChunkAround", 
		at = @At(value = "HEAD"), 
		cancellable = true
	)
	private void pregen$skipDiskScanForFreshGrid(ChunkPos chunkPos, int neighborSize, CallbackInfoReturnable<Boolean> cir) {
		// Only the region's own center position is considered. For any other position the grid is
		// never looked up, and vanilla handles the call.
		InMemoryChunkGrid grid = !chunkPos.equals(this.m_143488_()) ? null : InMemoryChunkGrid.owning(this.f_9479_, this.f_9475_);
		// Returning false reports that no old chunk is nearby, and the vanilla scan is skipped.
		if (grid != null && grid.canSkipBlendingScan(this.f_9475_, chunkPos, neighborSize)) {
			cir.setReturnValue(false);
		}
	}

	@Inject(
		method = "getChunk(IILnet/minecraft/world/level/chunk/ChunkStatus;Z)Lnet/minecraft/world/level/chunk/ChunkAccess;", 
		at = @At(value = "HEAD"), 
		cancellable = true
	)
	private void onGetChunk(int chunkX, int chunkZ, ChunkStatus requiredStatus, boolean nonnull, CallbackInfoReturnable<ChunkAccess> cir) {
		// Chunks that m_7232_ accepts always go through the vanilla lookup. Only the other
		// coordinates reach the grid.
		if (this.m_7232_(chunkX, chunkZ)) {
			return;
		}
		InMemoryChunkGrid grid = InMemoryChunkGrid.owning(this.f_9479_, this.f_9475_);

		if (grid != null) {
			ChunkPos center = this.m_143488_();
			if (grid.isInsideGrid(center.f_45578_, center.f_45579_)) {
				// getChunkOrFallback supplies the chunk for coordinates that vanilla would not
				// serve in this region.
				cir.setReturnValue(grid.getChunkOrFallback(chunkX, chunkZ));
			}
		}
	}

	@Inject(
		method = "getCurrentDifficultyAt(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/DifficultyInstance;",
		at = @At(value = "HEAD"),
		cancellable = true
	)
	private void onGetCurrentDifficultyAt(BlockPos pos, CallbackInfoReturnable<DifficultyInstance> cir) {
		int chunkX = SectionPos.m_123171_(pos.m_123341_());
		int chunkZ = SectionPos.m_123171_(pos.m_123343_());
		// The chunk coordinates come from the block position via SectionPos, and the same m_7232_
		// gate applies as for getChunk.
		if (this.m_7232_(chunkX, chunkZ)) {
			return;
		}

		InMemoryChunkGrid grid = InMemoryChunkGrid.owning(this.f_9479_, this.f_9475_);

		if (grid != null) {
			ChunkPos center = this.m_143488_();
			if (grid.isInsideGrid(center.f_45578_, center.f_45579_)) {
				// The instance is built from three level getters, with 0L as the third argument,
				// rather than from a chunk of this region.
				cir.setReturnValue(new DifficultyInstance(f_9479_.m_46791_(), f_9479_.m_46468_(), 0L, f_9479_.m_46940_()));
			}
		}
	}
}
