package com.example.pregen;

import com.example.pregen.terrain.TerrainGenerationContext;
import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongCollection;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LightChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One tile's chunks and the margin their generation steps read, generated in memory status by
 * status on the grid's own worker threads. While a worker generates, lookups that worldgen code
 * makes on the level for the grid's chunks are answered from the grid.
 *
 * <p>The tile's chunks go to full. The ring around them only gets terrain, for the tile's features
 * to write into; those writes are kept as seam writes. A ring chunk that is already saved also
 * gets its features again, so that what they write into the tile is not lost. The rings beyond
 * only get structure starts, which the ring's steps look up.
 */
public final class InMemoryChunkGrid {
    /** The step that writes into neighbouring chunks, so no later step may share its pass. */
    private static final ChunkStatus FEATURES = ChunkStatus.f_62322_;
    /** What a ring chunk that is not saved yet gets: terrain for the tile's features. */
    private static final ChunkStatus RING = ChunkStatus.f_62321_;
    private static final long NO_WRITER = Long.MIN_VALUE;

    private final ServerLevel level;
    private final LongSet saved;
    private final Long2ObjectOpenHashMap<ProtoChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectOpenHashMap<ChunkStatus> goals = new Long2ObjectOpenHashMap<>();
    private final boolean fused;
    private final boolean parallelSteps;
    private final boolean featuresInOrder;
    private final Map<String, LongAdder> timings;
    private final List<WorkerThread> workerThreads = new CopyOnWriteArrayList<>();
    private final ExecutorService workers;
    private final int threads;

    /**
     * @param tile the chunks to generate to full and save
     * @param replay saved chunks next to the tile whose features must write into it again
     * @param featuresInOrder run features on one thread in a fixed order, for foreign feature mixins
     * @param timings step name to nanoseconds spent, or null when not profiling
     */
    InMemoryChunkGrid(ServerLevel level, LongCollection tile, LongSet replay, int threads, boolean fused,
            boolean parallelSteps, boolean featuresInOrder, Map<String, LongAdder> timings) {
        this.level = level;
        this.saved = new LongOpenHashSet(tile);
        this.fused = fused;
        this.parallelSteps = parallelSteps;
        this.featuresInOrder = featuresInOrder;
        this.timings = timings;
        this.threads = threads;
        // The ring's steps look up to the widest neighbour range further out.
        int reach = 1;
        for (ChunkStatus status : ChunkStatus.m_62349_()) {
            reach = Math.max(reach, 1 + status.m_62488_());
        }
        for (long chunk : tile) {
            int x = ChunkPos.m_45592_(chunk);
            int z = ChunkPos.m_45602_(chunk);
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    long pos = ChunkPos.m_45589_(x + dx, z + dz);
                    int distance = Math.max(Math.abs(dx), Math.abs(dz));
                    ChunkStatus goal = distance == 0 ? ChunkStatus.f_62326_
                            : distance > 1 ? ChunkStatus.f_62315_ : replay.contains(pos) ? FEATURES : RING;
                    ChunkStatus known = goals.get(pos);
                    if (known == null || goal.m_62427_(known)) {
                        goals.put(pos, goal);
                    }
                }
            }
        }
        for (long pos : goals.keySet()) {
            chunks.put(pos, newChunk(new ChunkPos(pos)));
        }
        AtomicInteger count = new AtomicInteger();
        this.workers = Executors.newFixedThreadPool(threads,
                task -> new WorkerThread(this, task, "PreGen-Worker-" + count.incrementAndGet()));
    }

    /** Runs every status over the chunks that need it; steps without neighbours share a pass. */
    void generate() throws InterruptedException, ExecutionException {
        List<ChunkStatus> statuses = ChunkStatus.m_62349_();
        for (int first = 1; first < statuses.size(); ) {
            int end = first + 1;
            while (parallelSteps && end < statuses.size() && statuses.get(end).m_62488_() == 0
                    && statuses.get(end - 1) != FEATURES) {
                end++;
            }
            List<ChunkStatus> pass = statuses.subList(first, end);
            LongList todo = new LongArrayList();
            for (long pos : goals.keySet()) {
                if (goals.get(pos).m_62427_(pass.get(0))) {
                    todo.add(pos);
                }
            }
            if (pass.get(0) != FEATURES) {
                onWorkers(todo, threads, chunk -> steps(chunk, pass));
            } else if (featuresInOrder) {
                todo.sort((long a, long b) -> saved.contains(a) == saved.contains(b) ? Long.compare(a, b)
                        : saved.contains(a) ? 1 : -1);
                onWorkers(todo, 1, chunk -> steps(chunk, pass));
            } else {
                // Replayed chunks first, as they were generated before the tile. Chunks three apart in
                // both axes never write into the same chunk.
                for (int phase = 0; phase < 18; phase++) {
                    LongList inPhase = new LongArrayList();
                    for (long pos : todo) {
                        if (saved.contains(pos) == phase >= 9
                                && Math.floorMod(ChunkPos.m_45592_(pos), 3) * 3 + Math.floorMod(ChunkPos.m_45602_(pos), 3) == phase % 9) {
                            inPhase.add(pos);
                        }
                    }
                    onWorkers(inPhase, threads, chunk -> steps(chunk, pass));
                }
            }
            first = end;
        }
    }

    private Void steps(ProtoChunk chunk, List<ChunkStatus> pass) {
        for (ChunkStatus status : pass) {
            long pos = chunk.m_7697_().m_45588_();
            if (!goals.get(pos).m_62427_(status)) {
                return null;
            }
            long started = System.nanoTime();
            int range = Math.max(0, status.m_62488_());
            List<ChunkAccess> cache = new ArrayList<>((2 * range + 1) * (2 * range + 1));
            for (int dz = -range; dz <= range; dz++) {
                for (int dx = -range; dx <= range; dx++) {
                    cache.add(chunks.get(ChunkPos.m_45589_(chunk.m_7697_().f_45578_ + dx, chunk.m_7697_().f_45579_ + dz)));
                }
            }
            WorkerThread worker = (WorkerThread) Thread.currentThread();
            worker.writer = status == FEATURES && saved.contains(pos) ? pos : NO_WRITER;
            try {
                status.m_280308_(Runnable::run, level, level.m_7726_().m_8481_(), level.m_215082_(),
                        level.m_7726_().m_7827_(), full -> CompletableFuture.completedFuture(Either.left(full)), cache)
                        .join();
            } finally {
                worker.writer = NO_WRITER;
            }
            if (timings != null) {
                timings.computeIfAbsent(status.toString(), key -> new LongAdder()).add(System.nanoTime() - started);
            }
        }
        return null;
    }

    /** Applies the work to each chunk on the worker threads; the results come in the given order. */
    <T> List<T> onWorkers(LongList positions, Function<ProtoChunk, T> work)
            throws InterruptedException, ExecutionException {
        return onWorkers(positions, threads, work);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> onWorkers(LongList positions, int tasks, Function<ProtoChunk, T> work)
            throws InterruptedException, ExecutionException {
        Object[] results = new Object[positions.size()];
        AtomicInteger next = new AtomicInteger();
        List<Callable<Void>> jobs = new ArrayList<>();
        for (int i = 0; i < tasks; i++) {
            jobs.add(() -> {
                for (int index; (index = next.getAndIncrement()) < results.length; ) {
                    results[index] = work.apply(chunks.get(positions.getLong(index)));
                }
                return null;
            });
        }
        for (Future<Void> job : workers.invokeAll(jobs)) {
            job.get();
        }
        return (List<T>) Arrays.asList(results);
    }

    /** The writes the tile's features made into chunks outside it, by the chunk they went into. */
    Map<Long, List<SeamWrites.Write>> seamWrites() {
        Map<Long, List<SeamWrites.Write>> byChunk = new HashMap<>();
        for (WorkerThread worker : workerThreads) {
            // Each position takes the grid's last block, whichever worker wrote it when.
            worker.seams.forEach((chunk, written) -> written.forEach(pos -> byChunk.computeIfAbsent(chunk,
                    key -> new ArrayList<>()).add(new SeamWrites.Write(pos, chunks.get(chunk).m_8055_(pos)))));
        }
        return byChunk;
    }

    void close() {
        workers.shutdownNow();
    }

    private static InMemoryChunkGrid ofWorker(ServerLevel level) {
        return Thread.currentThread() instanceof WorkerThread worker && worker.grid.level == level ? worker.grid : null;
    }

    /** The grid's chunk for a lookup on its level by one of its workers, if it has it at that status. */
    public static ChunkAccess chunkForWorker(ServerLevel level, int chunkX, int chunkZ, ChunkStatus status) {
        InMemoryChunkGrid grid = ofWorker(level);
        ProtoChunk chunk = grid == null ? null : grid.chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
        return chunk != null && chunk.m_6415_().m_62427_(status) ? chunk : null;
    }

    /** The grid's chunk for the light engine on one of its workers; the server does not hold it. */
    public static LightChunk chunkForLighting(ServerLevel level, int chunkX, int chunkZ, LightChunk vanillaResult) {
        InMemoryChunkGrid grid = ofWorker(level);
        return grid == null ? null : grid.chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    /** The grid a generation region's chunk list comes from, seen from one of its workers. */
    public static InMemoryChunkGrid owning(ServerLevel level, List<ChunkAccess> cache) {
        InMemoryChunkGrid grid = ofWorker(level);
        return grid != null && !cache.isEmpty()
                && grid.chunks.get(cache.get(0).m_7697_().m_45588_()) == cache.get(0) ? grid : null;
    }

    /** Every chunk of the grid is new, so no old chunk lies around a position the grid covers. */
    public boolean canSkipBlendingScan(List<ChunkAccess> cache, ChunkPos pos, int neighborSize) {
        for (int dx = -neighborSize; dx <= neighborSize; dx++) {
            for (int dz = -neighborSize; dz <= neighborSize; dz++) {
                if (!isInsideGrid(pos.f_45578_ + dx, pos.f_45579_ + dz)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isInsideGrid(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    /** The grid's chunk, or an empty one whose blocks are thrown away. */
    public ChunkAccess getChunkOrFallback(int chunkX, int chunkZ) {
        ProtoChunk chunk = chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
        return chunk != null ? chunk : newChunk(new ChunkPos(chunkX, chunkZ));
    }

    /** An empty chunk, made as the server's chunk map makes one. */
    private ProtoChunk newChunk(ChunkPos pos) {
        return new ProtoChunk(pos, UpgradeData.f_63320_, level, level.m_9598_().m_175515_(Registries.f_256952_), null);
    }

    /** Keeps where a saved chunk's features write into a chunk the tile does not save. */
    public static void recordWrite(ChunkAccess chunk, BlockPos pos) {
        if (Thread.currentThread() instanceof WorkerThread worker && worker.writer != NO_WRITER) {
            long target = chunk.m_7697_().m_45588_();
            if (!worker.grid.saved.contains(target)) {
                worker.seams.computeIfAbsent(target, key -> new ArrayList<>()).add(pos.m_7949_());
            }
        }
    }

    /** A grid's worker thread, with its own cache of which shapes are full blocks. */
    public static final class WorkerThread extends Thread {
        private final InMemoryChunkGrid grid;
        private final Map<VoxelShape, Boolean> fullBlocks = new IdentityHashMap<>();
        private final Map<Long, List<BlockPos>> seams = new HashMap<>();
        private long writer = NO_WRITER;

        WorkerThread(InMemoryChunkGrid grid, Runnable task, String name) {
            super(task, name);
            this.grid = grid;
            setDaemon(true);
            grid.workerThreads.add(this);
        }

        @Override
        public void run() {
            if (grid.fused) {
                TerrainGenerationContext.enter();
            }
            super.run();
        }

        public boolean isShapeFullBlock(VoxelShape shape) {
            return fullBlocks.computeIfAbsent(shape, s -> !Shapes.m_83157_(Shapes.m_83144_(), s, BooleanOp.f_82687_));
        }
    }
}
