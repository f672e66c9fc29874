// Stand-in for Minecraft's ServerChunkCache: a level's chunks, on the server thread.
package net.minecraft.server.level;

import java.nio.file.Path;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Has no chunk tickets: getChunk with load goes straight to ChunkMap.chunkAt, and calls from other
 * threads are submitted to the server thread and waited on.
 */
public class ServerChunkCache {
  /** level, chunkMap */
  final ServerLevel f_8329_;
  public final ChunkMap f_8325_;
  private final NoiseBasedChunkGenerator generator;
  private final RandomState randomState;
  private final ThreadedLevelLightEngine lightEngine = new ThreadedLevelLightEngine(this);

  ServerChunkCache(ServerLevel level, Path regionFolder, NoiseBasedChunkGenerator generator, long seed) {
    this.f_8329_ = level;
    this.generator = generator;
    this.randomState = new RandomState(generator.settings(), seed);
    this.f_8325_ = new ChunkMap(level, this, regionFolder);
  }

  /** getGenerator / getLightEngine / randomState */
  public ChunkGenerator m_8481_() { return generator; }
  public ThreadedLevelLightEngine m_7827_() { return lightEngine; }
  public RandomState m_214994_() { return randomState; }

  /** SRG m_7587_: with load, loaded or generated; else null unless held */
  public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
    if (!f_8329_.m_7654_().m_18695_()) return f_8329_.m_7654_().m_18691_(() -> getChunk(x, z, status, load)).join();
    if (load) return f_8325_.chunkAt(new ChunkPos(x, z), status);
    ChunkHolder holder = f_8325_.getUpdatingChunkIfPresent(ChunkPos.m_45589_(x, z));
    ChunkAccess chunk = holder == null ? null : holder.chunk;
    return chunk != null && chunk.m_6415_().m_62427_(status) ? chunk : null;
  }

  /** SRG m_6196_: a held chunk with features; safe off thread */
  public LightChunk getChunkForLighting(int x, int z) {
    long pos = ChunkPos.m_45589_(x, z);
    ChunkHolder holder = f_8329_.m_7654_().m_18695_() ? f_8325_.getUpdatingChunkIfPresent(pos)
        : f_8325_.getVisibleChunkIfPresent(pos);
    ChunkAccess chunk = holder == null ? null : holder.chunk;
    return chunk != null && chunk.m_6415_().m_62427_(ChunkStatus.f_62322_) ? chunk : null;
  }
}
