// Stand-in for Minecraft's WorldGenRegion: the chunks a generation step sees.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;

/**
 * Takes no generating status, unlike the game's region, so writes are limited only by
 * writeRadiusCutoff; a setBlock beyond it only prints to standard error and returns false.
 */
public class WorldGenRegion {
  private final ServerLevel f_9479_;
  private final List<ChunkAccess> f_9475_;
  private final ChunkPos center;
  private final ChunkPos first;
  private final int size;
  private final int writeRadiusCutoff;

  /** writeRadiusCutoff: -1 for anywhere */
  public WorldGenRegion(ServerLevel level, List<ChunkAccess> cache, int writeRadiusCutoff) {
    this.f_9479_ = level;
    this.f_9475_ = cache;
    this.size = (int) Math.sqrt(cache.size());
    this.center = cache.get(cache.size() / 2).m_7697_();
    this.first = cache.get(0).m_7697_();
    this.writeRadiusCutoff = writeRadiusCutoff;
  }

  /** getCenter */
  public ChunkPos m_143488_() { return center; }

  /** hasChunk */
  public boolean m_7232_(int x, int z) {
    return x >= first.f_45578_ && x < first.f_45578_ + size && z >= first.f_45579_ && z < first.f_45579_ + size;
  }

  /** SRG m_6522_ */
  public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean nonnull) {
    ChunkAccess chunk = m_7232_(x, z) ? f_9475_.get(x - first.f_45578_ + (z - first.f_45579_) * size) : null;
    if (chunk != null && chunk.m_6415_().m_62427_(status)) return chunk;
    if (nonnull) {
      throw new IllegalStateException("Requested chunk unavailable during world generation: " + new ChunkPos(x, z)
          + " at " + status + " around " + center);
    }
    return null;
  }

  /** getLevel / getSeed */
  public ServerLevel m_6018_() { return f_9479_; }
  public long m_7328_() { return f_9479_.m_7328_(); }

  /** getBlockState */
  public BlockState m_8055_(BlockPos pos) {
    return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62314_, true).m_8055_(pos);
  }

  /** setBlock: refused outside the write radius */
  public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
    ChunkPos pos2 = new ChunkPos(pos);
    if (writeRadiusCutoff >= 0 && center.m_45594_(pos2) > writeRadiusCutoff) {
      System.err.println("Detected setBlock in a far chunk " + pos2 + " around " + center);
      return false;
    }
    getChunk(pos2.f_45578_, pos2.f_45579_, ChunkStatus.f_62314_, true).setBlockState(pos, state, false);
    return true;
  }

  /** Whether a chunk saved by an older version is near, so blending applies. */
  public boolean isOldChunkAround(ChunkPos pos, int radius) {
    for (int x = pos.f_45578_ - radius; x <= pos.f_45578_ + radius; x++) {
      for (int z = pos.f_45579_ - radius; z <= pos.f_45579_ + radius; z++) {
        ChunkAccess chunk = getChunk(x, z, ChunkStatus.f_62314_, false);
        if (chunk != null && chunk.old) return true;
      }
    }
    return false;
  }

  public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
    if (!m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) {
      throw new RuntimeException("We are asking a region for a chunk out of bound");
    }
    return new DifficultyInstance(f_9479_.m_46791_(), f_9479_.m_46468_(), 0L, f_9479_.m_46940_());
  }
}
