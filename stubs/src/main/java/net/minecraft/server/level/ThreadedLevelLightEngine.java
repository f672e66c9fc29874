// Stand-in for Minecraft's ThreadedLevelLightEngine (no light values).
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Computes no light values; both methods only flag the chunk, and lightChunk throws when a
 * neighbour lacks features.
 */
public class ThreadedLevelLightEngine {
  private final ServerChunkCache chunkSource;

  public ThreadedLevelLightEngine(ServerChunkCache chunkSource) { this.chunkSource = chunkSource; }

  /** initializeLight */
  public CompletableFuture<ChunkAccess> m_284126_(ChunkAccess chunk) {
    chunk.m_8094_(false);
    return CompletableFuture.completedFuture(chunk);
  }

  /** lightChunk: needs the neighbours through getChunkForLighting */
  public CompletableFuture<ChunkAccess> m_215136_(ChunkAccess chunk) {
    ChunkPos pos = chunk.m_7697_();
    for (int dx = -1; dx <= 1; dx++) {
      for (int dz = -1; dz <= 1; dz++) {
        if (chunkSource.getChunkForLighting(pos.f_45578_ + dx, pos.f_45579_ + dz) == null) {
          throw new IllegalStateException("Light: chunk " + new ChunkPos(pos.f_45578_ + dx, pos.f_45579_ + dz)
              + " unavailable while lighting " + pos);
        }
      }
    }
    chunk.m_8094_(true);
    return CompletableFuture.completedFuture(chunk);
  }
}
