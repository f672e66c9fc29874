// Stand-in for Minecraft's IOWorker: one thread running chunk IO in order.
package net.minecraft.world.level.chunk.storage;

import com.mojang.datafixers.util.Either;
import java.io.IOException;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public class IOWorker implements AutoCloseable {
  /** storage */
  private final RegionFileStorage f_63518_;
  /** pendingWrites: touched only on the worker thread */
  private final Map<ChunkPos, IOWorker.PendingStore> f_63519_ = new LinkedHashMap<>();
  private final ExecutorService thread;

  public IOWorker(Path folder, boolean sync, String name) {
    f_63518_ = new RegionFileStorage(folder, sync);
    thread = Executors.newSingleThreadExecutor(task -> {
      Thread t = new Thread(task, name);
      t.setDaemon(true);
      return t;
    });
  }

  private interface Io<T> { T run() throws Exception; }

  private static <T> Either<T, Exception> attempt(Io<T> io) {
    try {
      return Either.left(io.run());
    } catch (Exception e) {
      return Either.right(e);
    }
  }

  /** submitTask: a left completes the future, a right fails it */
  private <T> CompletableFuture<T> m_63545_(Supplier<Either<T, Exception>> task) {
    CompletableFuture<T> result = new CompletableFuture<>();
    thread.execute(() -> {
      try {
        task.get().map(result::complete, result::completeExceptionally);
      } catch (Throwable e) {
        result.completeExceptionally(e);
      }
    });
    return result;
  }

  /** loadAsync: a queued write's data wins over the disk */
  public CompletableFuture<Optional<CompoundTag>> m_156587_(ChunkPos pos) {
    return m_63545_(() -> {
      PendingStore pending = f_63519_.get(pos);
      if (pending != null) return Either.left(Optional.ofNullable(pending.f_63565_).map(CompoundTag::m_6426_));
      return attempt(() -> Optional.ofNullable(f_63518_.m_63706_(pos)));
    });
  }

  /** store: completes once the write is on disk (done in a later task) */
  public CompletableFuture<Void> m_63538_(ChunkPos pos, CompoundTag tag) {
    return this.<CompletableFuture<Void>>m_63545_(() -> {
      PendingStore pending = f_63519_.get(pos);
      if (pending == null) {
        f_63519_.put(pos, pending = new PendingStore(tag));
        // This write runs in plain queue order; Minecraft's IOWorker writes pending chunks at
        // background priority, behind its foreground tasks.
        thread.execute(() -> writePending(pos));
      }
      pending.f_63565_ = tag;
      return Either.left(pending.f_63566_);
    }).thenCompose(written -> written);
  }

  private void writePending(ChunkPos pos) {
    PendingStore pending = f_63519_.remove(pos);
    if (pending != null) IOWorker.<Void>attempt(() -> { f_63518_.m_63708_(pos, pending.f_63565_); return null; })
        .map(pending.f_63566_::complete, pending.f_63566_::completeExceptionally);
  }

  /** synchronize: completes once every queued write is on disk */
  public CompletableFuture<Void> m_182498_(boolean flush) { return m_63545_(() -> drain(flush, false)); }

  private Either<Void, Exception> drain(boolean flush, boolean close) {
    new ArrayList<>(f_63519_.keySet()).forEach(this::writePending);
    return attempt(() -> {
      if (flush) f_63518_.m_63705_();
      if (close) f_63518_.close();
      return null;
    });
  }

  public void close() throws IOException {
    try {
      // A second close throws RejectedExecutionException from the shut-down executor, where
      // Minecraft's IOWorker ignores repeat closes.
      m_63545_(() -> {
        thread.shutdown();
        return drain(false, true);
      }).join();
    } catch (CompletionException e) {
      throw new IOException(e.getCause());
    }
  }

  static class PendingStore {
    /** data */
    CompoundTag f_63565_;
    /** result */
    final CompletableFuture<Void> f_63566_ = new CompletableFuture<>();

    PendingStore(CompoundTag data) { this.f_63565_ = data; }
  }
}
