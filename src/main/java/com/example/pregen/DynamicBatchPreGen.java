/*
 * Pre-generates a square of chunks around a center, one rectangular tile at a time in row-major
 * order. For each tile, generateTile checks the save file, the region files and the server's
 * loaded chunks to pick the chunks still to make. It builds them in an InMemoryChunkGrid, hands
 * the encoded chunks to WorldChunkIO, and returns a Runnable that later calls finishTile to wait
 * for the writes and mark the tile done. With overlapping on, one tile's disk writes run while the
 * next tile generates. Volatile counters are changed only on the thread calling start and feed the
 * getters other threads read.
 */
package com.example.pregen;

import com.example.pregen.terrain.FastNoiseFill;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;

/**
 * One pre-generation run: the square of worldK thousand blocks per side around the center, in tiles
 * of batch blocks per side, row by row. A tile's chunks that are neither done nor kept are
 * generated in an {@link InMemoryChunkGrid}, encoded and written straight into the region files;
 * after each tile the save file records them, so a stopped run can be resumed.
 */
final class DynamicBatchPreGen {
    private final ServerLevel level;
    private final int worldK;
    private final int batchChunks;
    private final int threads;
    private final int centerX;
    private final int centerZ;
    private final Consumer<String> progress;
    private final int minChunkX;
    private final int minChunkZ;
    private final int maxChunkX;
    private final int maxChunkZ;
    private final int tilesX;
    private final int totalTiles;

    private PreGenConfig.TerrainPipeline terrainPipeline = PreGenConfig.TerrainPipeline.AUTO;
    private boolean parallelSteps = true;
    private boolean releaseMemoryEachBatch;
    private boolean skipExistingChunks = true;
    /**
     * When true, a tile's writes and save-file update complete while the next tile generates; when
     * false, run finishes each tile before moving on.
     */
    private boolean overlapBatches = true;
    /** Nanoseconds per step when profiling, else null. */
    private Map<String, LongAdder> timings;

    // Published before the worker starts, so a second start right away is refused.
    private volatile boolean running = true;
    private volatile boolean cancelled;
    /**
     * Tile in progress, counted from 1; 0 before the first tile.
     */
    private volatile int currentBatch;
    private volatile int completedBatches;
    /**
     * These counters are changed only by finishTile, which runs on the thread calling start, so
     * their non-atomic increments do not race.
     */
    private volatile int completedChunks;
    private volatile int skippedChunks;
    private volatile int writtenChunks;
    /**
     * Block coordinates of the current tile's minimum corner.
     */
    private volatile int currentMinX;
    private volatile int currentMinZ;
    /**
     * startedAt stays 0 until start, and getElapsedMillis reads 0 as not started.
     */
    private volatile long startedAt;
    private volatile long finishedAt;
    /** The last tile's generated chunks: final even before their writes reach the disk and the save file. */
    private final LongSet generated = new LongOpenHashSet();

    DynamicBatchPreGen(ServerLevel level, int worldK, int batchBlocks, int threads, int centerX, int centerZ,
            Consumer<String> progress) {
        this.level = level;
        this.worldK = worldK;
        // Tile side in chunks, rounded down; a batch under 16 blocks still gives one chunk.
        this.batchChunks = Math.max(1, batchBlocks >> 4);
        this.threads = threads;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.progress = progress;
        // Inclusive chunk bounds of a square 1000 * worldK blocks wide: with center 0 and worldK
        // 1, blocks -500..499 give chunks -32..31, 64 per side.
        this.minChunkX = Math.floorDiv(centerX - 500 * worldK, 16);
        this.minChunkZ = Math.floorDiv(centerZ - 500 * worldK, 16);
        this.maxChunkX = Math.floorDiv(centerX + 500 * worldK - 1, 16);
        this.maxChunkZ = Math.floorDiv(centerZ + 500 * worldK - 1, 16);
        // Ceiling of the span over the tile size: a span of 64 chunks with 30-chunk tiles gives
        // (63 + 30) / 30 = 3 tiles per row, the last clipped to 4 chunks.
        this.tilesX = (maxChunkX - minChunkX + batchChunks) / batchChunks;
        this.totalTiles = tilesX * ((maxChunkZ - minChunkZ + batchChunks) / batchChunks);
    }

    void setTerrainPipeline(PreGenConfig.TerrainPipeline terrainPipeline) {
        this.terrainPipeline = terrainPipeline;
    }

    void setParallelSteps(boolean parallelSteps) {
        this.parallelSteps = parallelSteps;
    }

    void setReleaseMemoryEachBatch(boolean releaseMemoryEachBatch) {
        this.releaseMemoryEachBatch = releaseMemoryEachBatch;
    }

    void setSkipExistingChunks(boolean skipExistingChunks) {
        this.skipExistingChunks = skipExistingChunks;
    }

    void setOverlapBatches(boolean overlapBatches) {
        this.overlapBatches = overlapBatches;
    }

    void enableProfiling() {
        this.timings = new ConcurrentHashMap<>();
    }

    boolean isRunning() {
        return running;
    }

    /** The run ends once the tile in progress is done. */
    void cancel() {
        cancelled = true;
    }

    /**
     * Runs the whole job on the calling thread and returns only when it ends; any failure becomes
     * the summary instead of propagating.
     */
    void start() {
        startedAt = System.currentTimeMillis();
        String summary;
        try {
            summary = run();
        } catch (Throwable failure) {
            PreGenMod.LOGGER.error("[PreGen] The run failed", failure);
            summary = "[PreGen] Stopped by an error: " + failure;
        }
        finishedAt = System.currentTimeMillis();
        // No longer running once the summary arrives, so a start right after it is accepted.
        running = false;
        report(summary);
    }

    /** The run itself; returns its summary. */
    private String run() throws Exception {
        PreGenSaveFile save = PreGenSaveFile.load(level);
        if (save.seedChanged()) {
            report("[PreGen] The world's seed changed, so the progress saved for it is forgotten.");
        }
        // Recorded with false first and rewritten with !cancelled at the end, so a run that dies
        // midway leaves the false mark.
        save.setLastRun(worldK, centerX, centerZ, false);
        save.save();
        WorldgenCompat.TerrainChoice terrain = WorldgenCompat.chooseTerrainPath(level.m_7726_().m_8481_(), terrainPipeline);
        List<String> featureMixins = WorldgenCompat.featurePlacementMixins();
        report(String.format("[PreGen] %d tiles, %d chunks (%d recorded done in this world). Terrain: %s (%s)%s",
                totalTiles, getTotalWorldChunks(), save.doneChunks(),
                terrain.fused() ? "fused" : "vanilla", terrain.reason(), featureMixins.isEmpty() ? ""
                        : "; features run on one thread, as " + featureMixins + " change feature placement"));
        // Snapshot of the shared counter, so the profile reports only the fast fills made during
        // this run.
        long fastFills = FastNoiseFill.FILLED.sum();
        WorldChunkIO io = WorldChunkIO.forLevel(level);
        // Finisher of the previous tile; generateTile calls it after generating the next tile, and
        // the last one runs after the loop.
        Runnable finishPrevious = () -> { };
        // Cancellation is checked only between tiles, so the tile in progress is completed.
        for (int tile = 0; tile < totalTiles && !cancelled; tile++) {
            finishPrevious = generateTile(tile, save, io, terrain.fused(), !featureMixins.isEmpty(), finishPrevious);
            // Without overlap, the tile is finished here and an empty finisher is passed on, so it
            // does not run twice.
            if (!overlapBatches) {
                finishPrevious.run();
                finishPrevious = () -> { };
            }
            if (releaseMemoryEachBatch) {
                System.gc();
            }
        }
        // Finishes the last generated tile, which no later generateTile call picks up.
        finishPrevious.run();
        save.setLastRun(worldK, centerX, centerZ, !cancelled);
        save.save();
        StringBuilder report = new StringBuilder(String.format(
                "[PreGen] %s: %d chunks written, %d skipped (already generated) in %s.",
                cancelled ? "Stopped" : "Finished", writtenChunks, skippedChunks,
                formatDuration(System.currentTimeMillis() - startedAt)));
        if (timings != null) {
            report.append("\n[PreGen] Time per step, summed over threads:");
            // One entry per status, then the three steps this class times itself; appendTime
            // leaves out any step that was never timed.
            for (ChunkStatus status : ChunkStatus.m_62349_()) {
                appendTime(report, status == ChunkStatus.f_62318_ ? "noise (terrain fill)" : status.toString(),
                        status.toString());
            }
            for (String step : List.of("encoding", "disk writes", "seam merges")) {
                appendTime(report, step, step);
            }
            report.append(String.format(". Fast terrain fill: %d chunks.", FastNoiseFill.FILLED.sum() - fastFills));
        }
        return report.toString();
    }

    private void appendTime(StringBuilder report, String label, String key) {
        LongAdder nanos = timings.get(key);
        if (nanos != null) {
            report.append(String.format(" %s %.2fs", label, nanos.sum() / 1e9));
        }
    }

    /**
     * Generates one tile and hands its chunks to the IO worker. The previous tile is finished (its
     * writes waited for and recorded) before this tile's writes start; what finishes this tile is
     * returned.
     */
    private Runnable generateTile(int tile, PreGenSaveFile save, WorldChunkIO io, boolean fused,
            boolean featuresInOrder, Runnable finishPrevious) throws Exception {
        // Row-major order from the minimum corner: with tilesX 3, tile 4 is column 1, row 1.
        int x0 = minChunkX + tile % tilesX * batchChunks;
        int z0 = minChunkZ + tile / tilesX * batchChunks;
        // The last tile of each row and column is clipped to the square's edge.
        int x1 = Math.min(maxChunkX, x0 + batchChunks - 1);
        int z1 = Math.min(maxChunkZ, z0 + batchChunks - 1);
        currentBatch = tile + 1;
        currentMinX = x0 << 4;
        currentMinZ = z0 << 4;
        LongList tileChunks = new LongArrayList();
        LongList around = new LongArrayList();
        LongSet regions = new LongOpenHashSet();
        // Walks the tile plus a one-chunk border, since border chunks may need replaying; x >> 5
        // collects each 32-chunk region touched, so every region is scanned once.
        for (int z = z0 - 1; z <= z1 + 1; z++) {
            for (int x = x0 - 1; x <= x1 + 1; x++) {
                long chunk = ChunkPos.m_45589_(x, z);
                around.add(chunk);
                regions.add(ChunkPos.m_45589_(x >> 5, z >> 5));
                if (x >= x0 && x <= x1 && z >= z0 && z <= z1) {
                    tileChunks.add(chunk);
                }
            }
        }
        // Finished chunks come from three sources: the save file, the regions scanned, and the
        // chunks the server holds. When existing chunks are skipped, only full ones count as held.
        LongSet done = save.doneAmong(around.toLongArray());
        Map<Long, long[]> storedFull = io.findStoredInRegions(regions).join().full();
        LongSet held = (skipExistingChunks ? WorldChunkIO.findHeldFullByServer(level, around)
                : WorldChunkIO.findHeldByServer(level, around)).join();
        LongList targets = new LongArrayList();
        for (long chunk : tileChunks) {
            // A tile chunk is generated only if no source has it; with skipping off, chunks stored
            // on disk are generated again.
            if (!done.contains(chunk) && !held.contains(chunk)
                    && !(skipExistingChunks && WorldChunkIO.isStored(storedFull, chunk))) {
                targets.add(chunk);
            }
        }
        // Kept chunks are counted as skipped in finishTile.
        int kept = tileChunks.size() - targets.size();
        // Saved chunks next to the tile that this run leaves as they are: their features are
        // replayed into the tile, and the tile's seam writes are merged into them.
        LongSet replay = new LongOpenHashSet();
        LongSet mergeInto = new LongOpenHashSet();
        LongSet targetSet = new LongOpenHashSet(targets);
        for (long chunk : around) {
            // generated covers the previous tile, whose writes may not be on disk or in the save
            // file yet when batches overlap.
            boolean complete = done.contains(chunk) || generated.contains(chunk) || held.contains(chunk)
                    || WorldChunkIO.isStored(storedFull, chunk);
            // A neighbour that a later tile will generate is not replayed: its features run then,
            // with this tile's chunks as its finished neighbours.
            if (targetSet.contains(chunk) || !complete || regeneratedLater(chunk, tile, done, held, storedFull)) {
                continue;
            }
            replay.add(chunk);
            // Chunks the server holds are replayed for their features' writes into the tile, but
            // the tile's seam writes are not merged into them.
            if (!held.contains(chunk)) {
                mergeInto.add(chunk);
            }
        }
        // With nothing to generate, the previous tile is finished now, and this tile's finisher
        // only records it as done.
        if (targets.isEmpty()) {
            finishPrevious.run();
            return () -> finishTile(save, tileChunks, kept, null, null);
        }
        List<WorldChunkIO.EncodedChunk> encoded;
        Map<Long, List<SeamWrites.Write>> seams;
        InMemoryChunkGrid grid = new InMemoryChunkGrid(level, targets, replay, threads, fused, parallelSteps,
                featuresInOrder, timings);
        try {
            grid.generate();
            long started = System.nanoTime();
            // Encoding runs on the grid's workers before the grid is closed, with results in
            // targets order.
            encoded = grid.onWorkers(targets, this::encode);
            time("encoding", System.nanoTime() - started);
            seams = grid.seamWrites();
            // Only seam writes into chunks in mergeInto are kept; the other chunks either are
            // generated later or are not taken from disk.
            seams.keySet().retainAll(mergeInto);
        } finally {
            // Closed even when generation fails, which shuts down its worker threads.
            grid.close();
        }
        // Replaced rather than added to, because only the most recent tile can still be unrecorded
        // when the next tile starts.
        generated.clear();
        generated.addAll(targets);
        // The previous tile is finished only now, so its writes ran during this tile's generation,
        // and this tile's writes start after it.
        finishPrevious.run();
        WorldChunkIO.PendingWrite write = skipExistingChunks ? io.writeNew(encoded) : io.write(encoded, true);
        // Seam merges start only after the tile's own chunks are written. Their time is added from
        // whichever thread completes the future, which the LongAdders in a concurrent map allow.
        CompletableFuture<Integer> merged = write.done().thenCompose(unused -> {
            long started = System.nanoTime();
            return io.mergeIntoSaved(seams).whenComplete((count, failure) -> time("seam merges", System.nanoTime() - started));
        });
        return () -> finishTile(save, tileChunks, kept, write, merged);
    }

    /** Whether a chunk of the square lies in a later tile and will be generated there. */
    private boolean regeneratedLater(long chunk, int tile, LongSet done, LongSet held, Map<Long, long[]> storedFull) {
        // Coordinates relative to the minimum corner, so dividing by batchChunks gives the tile's
        // column and row.
        int x = ChunkPos.m_45592_(chunk) - minChunkX;
        int z = ChunkPos.m_45602_(chunk) - minChunkZ;
        boolean inSquare = x >= 0 && z >= 0 && x <= maxChunkX - minChunkX && z <= maxChunkZ - minChunkZ;
        // With batchChunks 30 and tilesX 3, relative (31, 2) lies in tile 0 * 3 + 1 = 1, after
        // tile 0; it counts only if no source already has it.
        return inSquare && z / batchChunks * tilesX + x / batchChunks > tile && !done.contains(chunk)
                && !held.contains(chunk) && !(skipExistingChunks && WorldChunkIO.isStored(storedFull, chunk));
    }

    /** Waits for a tile's writes, then records its chunks as done in the save file. */
    private void finishTile(PreGenSaveFile save, LongList tileChunks, int kept, WorldChunkIO.PendingWrite write,
            CompletableFuture<Integer> merged) {
        try {
            // Kept chunks plus those the writer reports as already existing.
            int skipped = kept;
            if (write != null) {
                WorldChunkIO.WriteResult result = write.done().join();
                // The seam merge is chained after the write, so both are done before the tile is
                // marked.
                merged.join();
                time("disk writes", result.ioNanos);
                writtenChunks += result.written;
                skipped += result.skippedExisting;
            }
            List<ChunkPos> positions = new ArrayList<>();
            tileChunks.forEach((long chunk) -> positions.add(new ChunkPos(chunk)));
            // Every tile chunk is marked, kept ones included, and the file is saved after each
            // tile so a resumed run skips it.
            save.markDone(positions);
            save.save();
            skippedChunks += skipped;
            completedChunks += tileChunks.size();
            completedBatches++;
            report(String.format("[PreGen] Tile %d/%d done (%d chunks, %d skipped): %.1f%%, %.1f chunks/s, ETA %s",
                    completedBatches, totalTiles, tileChunks.size(), skipped, getProgressPercent(),
                    getRealtimeChunksPerSecond(), getEstimatedRemainingTime()));
        } catch (IOException e) {
            // Rethrown unchecked, so the run fails through start.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs on grid worker threads; the unchecked exception reaches the caller of onWorkers as an
     * ExecutionException from the job's get.
     */
    private WorldChunkIO.EncodedChunk encode(ChunkAccess chunk) {
        try {
            return WorldChunkIO.encode(chunk.m_7697_(), ChunkSerializer.m_63454_(level, chunk));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Does nothing unless profiling is on; computeIfAbsent on the concurrent map lets several
     * threads add to one step.
     */
    private void time(String step, long nanos) {
        if (timings != null) {
            timings.computeIfAbsent(step, key -> new LongAdder()).add(nanos);
        }
    }

    /**
     * Every message goes both to the log and to the progress consumer.
     */
    private void report(String message) {
        PreGenMod.LOGGER.info(message);
        progress.accept(message);
    }

    int getCurrentBatchIndex() {
        return currentBatch;
    }

    int getCompletedBatchesCount() {
        return completedBatches;
    }

    int getTotalBatchesCount() {
        return totalTiles;
    }

    int getCompletedChunksCount() {
        return completedChunks;
    }

    int getTotalWorldChunks() {
        // Chunks in the whole square, the denominator for percent and ETA: 64 by 64 gives 4096.
        return (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1);
    }

    /** Chunks done (written or skipped) per second since the start. */
    double getRealtimeChunksPerSecond() {
        long elapsed = getElapsedMillis();
        // Gives 0 before start or within the first millisecond, avoiding a division by zero.
        return elapsed <= 0 ? 0.0 : completedChunks * 1000.0 / elapsed;
    }

    long getElapsedMillis() {
        long started = startedAt;
        // After the run, the end time is fixed, so the rate stops changing.
        return started == 0 ? 0 : (running ? System.currentTimeMillis() : finishedAt) - started;
    }

    String getEstimatedRemainingTime() {
        if (!running) {
            return "-";
        }
        double speed = getRealtimeChunksPerSecond();
        // Remaining chunks over the average rate: 2048 left at 100 chunks/s gives 20480 ms, shown
        // as 20s.
        return speed <= 0.0 ? "unknown"
                : formatDuration((long) ((getTotalWorldChunks() - completedChunks) / speed * 1000.0));
    }

    double getProgressPercent() {
        return 100.0 * completedChunks / getTotalWorldChunks();
    }

    /**
     * Counts chunks skipped because they were already present, not those generated.
     */
    int getResumedChunksCount() {
        return skippedChunks;
    }

    String getWorldName() {
        return level.m_46472_().m_135782_().toString();
    }

    int getCenterX() {
        return centerX;
    }

    int getCenterZ() {
        return centerZ;
    }

    int getCurrentMinX() {
        return currentMinX;
    }

    int getCurrentMinZ() {
        return currentMinZ;
    }

    static String formatDuration(long millis) {
        // Whole seconds, with negative inputs clamped to 0: 3725000 ms gives 1h 02m 05s, and
        // 125000 gives 2m 05s.
        long seconds = Math.max(0, millis) / 1000;
        return seconds >= 3600 ? String.format("%dh %02dm %02ds", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : seconds >= 60 ? String.format("%dm %02ds", seconds / 60, seconds % 60) : seconds + "s";
    }
}
