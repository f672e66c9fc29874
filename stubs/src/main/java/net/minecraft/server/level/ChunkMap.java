// Stand-in for Minecraft's ChunkMap: the server's held chunks; generates them.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.chunk.storage.ChunkStorage;

/**
 * Loads and generates chunks synchronously and recursively on the calling thread, without the
 * game's tickets or worker threads. The visible map is cloned anew after each change, and
 * unfinished chunks are unloaded only when unloadUnfinishedNow is called.
 */
public class ChunkMap extends ChunkStorage {
  private final ServerLevel level;
  private final ServerChunkCache source;
  private final Long2ObjectLinkedOpenHashMap<ChunkHolder> updatingChunkMap = new Long2ObjectLinkedOpenHashMap<>();
  private volatile Long2ObjectLinkedOpenHashMap<ChunkHolder> visibleChunkMap = updatingChunkMap.clone();
  private final Long2ObjectLinkedOpenHashMap<ChunkHolder> pendingUnloads = new Long2ObjectLinkedOpenHashMap<>();

  ChunkMap(ServerLevel level, ServerChunkCache source, Path regionFolder) {
    super(regionFolder, false);
    this.level = level;
    this.source = source;
  }

  /** SRG m_140174_ */
  protected ChunkHolder getUpdatingChunkIfPresent(long pos) { return updatingChunkMap.get(pos); }
  /** SRG m_140327_ */
  protected ChunkHolder getVisibleChunkIfPresent(long pos) { return visibleChunkMap.get(pos); }

  /** On the server thread: the chunk at least at the status, loaded or generated. */
  ChunkAccess chunkAt(ChunkPos pos, ChunkStatus target) {
    ChunkHolder holder = updatingChunkMap.get(pos.m_45588_());
    if (holder == null) {
      holder = new ChunkHolder(pos, load(pos));
      updatingChunkMap.put(pos.m_45588_(), holder);
      visibleChunkMap = updatingChunkMap.clone();
    }
    while (!holder.chunk.m_6415_().m_62427_(target)) {
      ChunkStatus next = ChunkStatus.m_62349_().get(holder.chunk.m_6415_().m_62445_() + 1);
      int range = Math.max(0, next.m_62488_());
      List<ChunkAccess> cache = new ArrayList<>();
      for (int dz = -range; dz <= range; dz++) {
        for (int dx = -range; dx <= range; dx++) {
          ChunkAccess chunk = dx == 0 && dz == 0 ? holder.chunk : chunkAt(
              new ChunkPos(pos.f_45578_ + dx, pos.f_45579_ + dz), next.dependency(Math.max(Math.abs(dx), Math.abs(dz))));
          cache.add(chunk instanceof LevelChunk full ? new ImposterProtoChunk(full) : chunk);
        }
      }
      ChunkHolder target2 = holder;
      next.m_280308_(Runnable::run, level, source.m_8481_(), level.m_215082_(), source.m_7827_(), chunk -> {
        target2.chunk = new LevelChunk(chunk);
        return CompletableFuture.completedFuture(Either.left(target2.chunk));
      }, cache).join();
    }
    return holder.chunk;
  }

  /** Chunks read from disk and chunks started anew, for the log. */
  public int loaded, created;

  private ChunkAccess load(ChunkPos pos) {
    CompoundTag tag = m_223454_(pos).join().orElse(null);
    if (tag == null) {
      created++;
      return new ProtoChunk(pos, UpgradeData.f_63320_, level, level.m_9598_().m_175515_(Registries.f_256952_), null);
    }
    loaded++;
    ChunkAccess chunk = ChunkSerializer.m_188230_(level, pos, tag);
    return chunk.m_6415_() == ChunkStatus.f_62326_ ? new LevelChunk(chunk) : chunk;
  }

  public void unloadUnfinishedNow() {
    updatingChunkMap.long2ObjectEntrySet().removeIf(entry -> {
      boolean unfinished = !(entry.getValue().chunk instanceof LevelChunk);
      if (unfinished) pendingUnloads.put(entry.getLongKey(), entry.getValue());
      return unfinished;
    });
    visibleChunkMap = updatingChunkMap.clone();
  }

  public void processUnloadsNow() {
    pendingUnloads.values().forEach(this::save);
    pendingUnloads.clear();
  }

  public void saveAllNow() {
    processUnloadsNow();
    updatingChunkMap.values().forEach(this::save);
    m_196982_();
  }

  private void save(ChunkHolder holder) {
    if (holder.chunk.m_6344_()) {
      m_63502_(holder.pos, ChunkSerializer.m_63454_(level, holder.chunk));
      holder.chunk.m_8092_(false);
    }
  }
}
