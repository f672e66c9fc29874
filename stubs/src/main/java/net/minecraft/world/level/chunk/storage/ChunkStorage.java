// Stand-in for Minecraft's ChunkStorage: chunk NBT on disk via an IOWorker.
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public class ChunkStorage implements AutoCloseable {
  /** worker */
  private final IOWorker f_63495_;

  /**
   * Takes no DataFixer, unlike Minecraft's ChunkStorage, so no tag is upgraded here.
   */
  public ChunkStorage(Path regionFolder, boolean sync) {
    f_63495_ = new IOWorker(regionFolder, sync, "IOWorker-" + regionFolder.getFileName());
  }

  /** read */
  public CompletableFuture<Optional<CompoundTag>> m_223454_(ChunkPos pos) { return f_63495_.m_156587_(pos); }
  /** write */
  public CompletableFuture<Void> m_63502_(ChunkPos pos, CompoundTag tag) { return f_63495_.m_63538_(pos, tag); }
  /** flushWorker */
  public void m_196982_() { f_63495_.m_182498_(true).join(); }
  public void close() throws IOException { f_63495_.close(); }
}
