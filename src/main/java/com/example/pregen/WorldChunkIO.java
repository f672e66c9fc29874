package com.example.pregen;

import com.example.pregen.mixin.ChunkMapAccessor;
import com.example.pregen.mixin.ChunkStorageAccessor;
import com.example.pregen.mixin.IOWorkerAccessor;
import com.example.pregen.mixin.PendingStoreAccessor;
import com.example.pregen.mixin.RegionFileInvoker;
import com.example.pregen.mixin.RegionFileStorageAccessor;
import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongCollection;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.visitors.CollectFields;
import net.minecraft.nbt.visitors.FieldSelector;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ImposterProtoChunk;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.IOWorker;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.chunk.storage.RegionFileVersion;

/**
 * All on-disk IO for one level's pregen regions. Every disk operation runs through the level's
 * {@link IOWorker}, so pregen serializes with world saves instead of racing them on a region file.
 *
 * <p>Every region file a write or merge touches is opened once into the server's own LRU cache and
 * held for the whole region rather than opened per chunk.
 */
final class WorldChunkIO {

    /** Chunks in one {@link #write store} batch: one worker task. */
    static final int WRITE_BATCH = 64;

    /** Open region files allowed in the shared cache before the oldest is closed. */
    private static final int MAX_OPEN_REGIONS = 256;

    private final IOWorkerAccessor worker;
    private final int writeBatch;
    /**
     * Every region this object opened into the server's cache, so {@link #fastHandle} can tell its
     * own handle from one a racing chunk save cached under the same key.
     */
    private final Map<Long, RegionFile> fastHandles = new HashMap<>();

    WorldChunkIO(IOWorker worker) {
        this(worker, WRITE_BATCH);
    }

    WorldChunkIO(IOWorker worker, int writeBatch) {
        this.worker = (IOWorkerAccessor) worker;
        this.writeBatch = writeBatch;
    }

    static WorldChunkIO forLevel(ServerLevel level) {
        return new WorldChunkIO(((ChunkStorageAccessor) level.m_7726_().f_8325_).pregen$getWorker());
    }

    /**
     * The chunks of {@code chunks} the running server currently holds, full or not. Collected on the
     * server thread.
     */
    static CompletableFuture<LongSet> findHeldByServer(ServerLevel level, LongCollection chunks) {
        return level.m_7654_().m_18691_(() -> {
            ChunkMapAccessor chunkMap = (ChunkMapAccessor) level.m_7726_().f_8325_;
            LongSet held = new LongOpenHashSet();
            for (long chunk : chunks) {
                // Any of these means the server has this chunk loaded. The level must not be touched
                // off thread, so the answer has to be collected here on the server thread.
                if (chunkMap.pregen$getUpdatingChunk(chunk) != null
                        || chunkMap.pregen$getVisibleChunk(chunk) != null
                        || chunkMap.pregen$getPendingUnloads().containsKey(chunk)) {
                    held.add(chunk);
                }
            }
            return held;
        });
    }

    /**
     * Which chunks each scanned region already holds on disk: one bit per chunk for the region, and
     * the {@code full} subset whose saved status is finished. Both come out of the same scan.
     */
    record StoredChunks(Map<Long, long[]> full, Map<Long, long[]> present) {

        static final StoredChunks NONE = new StoredChunks(Map.of(), Map.of());
    }

    /**
     * Scans which chunks of {@code regions} are saved, one region per worker task, chained so the
     * regions are scanned one after another.
     */
    CompletableFuture<StoredChunks> findStoredInRegions(LongCollection regions) {
        Map<Long, long[]> full = new HashMap<>();
        Map<Long, long[]> present = new HashMap<>();
        CompletableFuture<Void> done = CompletableFuture.completedFuture(null);
        for (long region : regions) {
            // Each region task is chained after the previous one completes. The shared HashMaps
            // are written without locking, and only one region task runs at a time.
            done = done.thenCompose(unused -> worker.pregen$submitTask(() -> {
                try {
                    long[][] stored = collectStoredInRegion(region);
                    if (stored != null) {
                        full.put(region, stored[0]);
                        present.put(region, stored[1]);
                    }
                    return Either.left(null);
                } catch (IOException | RuntimeException e) {
                    return Either.right(e);
                }
            }));
        }
        // The maps are read only after every chained task has completed. The first failing
        // region's exception fails the whole future, and the remaining regions are not scanned.
        return done.thenApply(unused -> new StoredChunks(full, present));
    }

    /** The saved NBT of one chunk, or empty if that chunk has never been saved. */
    CompletableFuture<Optional<CompoundTag>> load(long chunk) {
        return ((IOWorker) worker).m_156587_(new ChunkPos(chunk));
    }

    /**
     * Which chunks of one region are saved, as two bitsets: the fully generated ones and all present
     * ones. Queued writes count as saved. Returns {@code null} if nothing in the region is saved.
     */
    private long[][] collectStoredInRegion(long packed) throws IOException {
        Map<ChunkPos, ?> pending = worker.pregen$getPendingWrites();
        RegionFileStorageAccessor storage = (RegionFileStorageAccessor) worker.pregen$getStorage();

        int rx = ChunkPos.m_45592_(packed);
        int rz = ChunkPos.m_45602_(packed);
        // Checked first so that asking the storage for the region file never creates an empty .mca
        // for a region with nothing saved.
        boolean onDisk = Files.exists(
                storage.pregen$getFolder().resolve("r." + rx + "." + rz + ".mca"));
        RegionFile region = onDisk
                ? storage.pregen$getRegionFile(new ChunkPos(rx << 5, rz << 5))
                : null;

        // 1024 chunks per 32 by 32 region, 64 bits per long, so 16 longs cover one region exactly.
        long[] full = new long[16];
        long[] present = new long[16];
        boolean any = false;
        for (int lx = 0; lx < 32; lx++) {
            for (int lz = 0; lz < 32; lz++) {
                ChunkPos pos = new ChunkPos((rx << 5) + lx, (rz << 5) + lz);
                // A queued write counts as present even when the region file is missing or has no
                // entry for the chunk, and its data is newer than the disk copy.
                Object queued = pending.get(pos);
                boolean isPresent = queued != null
                        || (region != null && region.m_63682_(pos));
                if (!isPresent) {
                    continue;
                }
                // Bit index is lx * 32 + lz, so bitset word bit >>> 6 holds two adjacent x
                // columns. Example: lx 3, lz 5 gives bit 101, word 1, bit 37 within that word.
                // isStored must use the same layout.
                int bit = lx * 32 + lz;
                present[bit >>> 6] |= 1L << bit;
                any = true;
                // The queued copy is judged from its in-memory data, not from the disk, because it
                // is what will be saved.
                boolean isFull = queued != null
                        ? isFullyGenerated(((PendingStoreAccessor) queued).pregen$getData())
                        : isFullyGenerated(region, pos);
                if (isFull) {
                    full[bit >>> 6] |= 1L << bit;
                }
            }
        }
        // A null result keeps regions with nothing saved out of both maps, so isStored sees them
        // as empty.
        return any ? new long[][] { full, present } : null;
    }

    /** Whether a saved chunk body is finished. A body without any status counts as finished. */
    static boolean isFullyGenerated(CompoundTag body) {
        if (body == null) {
            return false;
        }
        if (body.m_128425_("Status", 8)) {
            return isFullStatus(body.m_128461_("Status"));
        }
        // Older layouts keep the status inside "Level".
        CompoundTag level = body.m_128469_("Level");
        // An empty or missing "Level" compound without a status counts as finished, like a body
        // with no status at all.
        return !level.m_128425_("Status", 8) || isFullStatus(level.m_128461_("Status"));
    }

    /**
     * Whether the chunk saved in {@code region} is finished, reading only its status field. A chunk
     * without a status or one that cannot be read counts as finished.
     */
    static boolean isFullyGenerated(RegionFile region, ChunkPos pos) {
        try {
            // The top-level status is read first. The nested "Level" layout is tried only when the
            // top level has none.
            String status = readStatus(region, pos, new FieldSelector(StringTag.f_129288_, "Status"), false);
            if (status == null) {
                status = readStatus(region, pos, new FieldSelector("Level", StringTag.f_129288_, "Status"), true);
            }
            return status == null || isFullStatus(status);
        } catch (IOException | RuntimeException failure) {
            return true;
        }
    }

    /** Reads just the selected status field of a saved chunk, or {@code null} if it has none. */
    private static String readStatus(RegionFile region, ChunkPos pos, FieldSelector selector, boolean nested)
            throws IOException {
        try (DataInputStream in = region.m_63645_(pos)) {
            if (in == null) {
                return null;
            }
            CollectFields fields = new CollectFields(new FieldSelector[] { selector });
            NbtIo.m_197509_(in, fields);
            if (fields.m_197713_() instanceof CompoundTag root) {
                CompoundTag holder = nested ? root.m_128469_("Level") : root;
                return holder.m_128425_("Status", 8) ? holder.m_128461_("Status") : null;
            }
            return null;
        }
    }

    /**
     * Any other string, including a namespaced id with a different namespace, is not full.
     */
    private static boolean isFullStatus(String status) {
        // Comparison by resource location, not path alone: "foo:full" is NOT "minecraft:full".
        return status.equals("minecraft:full") || status.equals("full")
                || status.equals("fullchunk") || status.equals("postprocessed");
    }

    static boolean isStored(Map<Long, long[]> stored, long chunk) {
        int x = ChunkPos.m_45592_(chunk);
        int z = ChunkPos.m_45602_(chunk);
        // The region key is x >> 5, z >> 5. The arithmetic shift makes negative chunks work, so
        // chunk x -1 falls in region -1 at local x 31.
        long[] bits = stored.get(ChunkPos.m_45589_(x >> 5, z >> 5));
        // x & 31 keeps local coordinates in 0..31 for negative chunks as well. The layout matches
        // collectStoredInRegion.
        int bit = (x & 31) * 32 + (z & 31);
        return bits != null && (bits[bit >>> 6] & (1L << bit)) != 0L;
    }

    /**
     * The chunks of {@code chunks} held by the running server as full chunks. Collected on the server
     * thread.
     */
    static CompletableFuture<LongSet> findHeldFullByServer(ServerLevel level, LongCollection chunks) {
        return level.m_7654_().m_18691_(() -> {
            ChunkMapAccessor chunkMap = (ChunkMapAccessor) level.m_7726_().f_8325_;
            LongSet held = new LongOpenHashSet();
            for (long chunk : chunks) {
                // The same three places the server keeps a chunk, as in findHeldByServer: the one
                // finishing its load, the one serving players, and the one about to unload.
                ChunkHolder holder = chunkMap.pregen$getUpdatingChunk(chunk);
                if (holder == null) {
                    holder = chunkMap.pregen$getVisibleChunk(chunk);
                }
                if (holder == null) {
                    holder = chunkMap.pregen$getPendingUnloads().get(chunk);
                }
                if (holder != null
                        && isFull(holder.m_140089_())) {
                    held.add(chunk);
                }
            }
            return held;
        });
    }

    /**
     * Whether a held chunk is a finished one: a {@link LevelChunk}, or the
     * {@link ImposterProtoChunk} that wraps one.
     */
    static boolean isFull(ChunkAccess chunk) {
        // An ImposterProtoChunk counts as full because it wraps a finished chunk.
        return chunk instanceof LevelChunk || chunk instanceof ImposterProtoChunk;
    }

    /**
     * Which of {@code chunks} have anything saved. A pending write decides it without the disk. A
     * region file is only opened if it already exists, so no empty {@code .mca} files are created.
     */
    CompletableFuture<LongSet> findStored(LongCollection chunks) {
        return worker.pregen$submitTask(() -> {
            try {
                return Either.left(collectStored(chunks));
            } catch (IOException | RuntimeException e) {
                return Either.right(e);
            }
        });
    }

    private LongSet collectStored(LongCollection chunks) throws IOException {
        Map<ChunkPos, ?> pending = worker.pregen$getPendingWrites();
        RegionFileStorageAccessor storage = (RegionFileStorageAccessor) worker.pregen$getStorage();
        Path folder = storage.pregen$getFolder();
        // The existence check is remembered per region, so each region file is probed on disk at
        // most once per call.
        Map<Long, Boolean> regionExists = new HashMap<>();

        LongSet stored = new LongOpenHashSet();
        for (long packed : chunks) {
            ChunkPos pos = new ChunkPos(packed);
            if (pending.containsKey(pos)) {
                stored.add(packed);
                continue;
            }

            // The key is the packed region coordinate; pos.m_45610_() and pos.m_45612_() are used
            // both for that key and for the file name.
            boolean onDisk = regionExists.computeIfAbsent(
                            ChunkPos.m_45589_(pos.m_45610_(), pos.m_45612_()),
                            key -> Files.exists(
                                    folder.resolve("r." + pos.m_45610_() + "." + pos.m_45612_() + ".mca")));
            // Checking an existing region opens and caches it.
            if (onDisk && storage.pregen$getRegionFile(pos).m_63682_(pos)) {
                stored.add(packed);
            }
        }
        return stored;
    }

    /**
     * Applies seam writes to chunks already saved on disk: each chunk is read from its region file,
     * merged and written back. Chunks with a queued write, nothing saved, or no change are skipped.
     *
     * @return the number of chunks actually rewritten
     */
    CompletableFuture<Integer> mergeIntoSaved(Map<Long, List<SeamWrites.Write>> byChunk) {
        // A LinkedHashMap keeps regions in first-seen order, so they are processed in the order
        // their chunks appear.
        Map<Long, List<Long>> byRegion = new LinkedHashMap<>();
        for (long chunk : byChunk.keySet()) {
            long region = ChunkPos.m_45589_(ChunkPos.m_45592_(chunk) >> 5, ChunkPos.m_45602_(chunk) >> 5);
            byRegion.computeIfAbsent(region, unused -> new ArrayList<>()).add(chunk);
        }
        // A one-element array lets the lambdas accumulate. It is safe only because the region
        // tasks are chained and never run at the same time.
        int[] merged = new int[1];
        CompletableFuture<Void> done = CompletableFuture.completedFuture(null);
        for (var region : byRegion.entrySet()) {
            done = done.thenCompose(unused -> worker.pregen$submitTask(() -> {
                try {
                    merged[0] += mergeRegion(region.getKey(), region.getValue(), byChunk);
                    return Either.left(null);
                } catch (IOException | RuntimeException e) {
                    return Either.right(e);
                }
            }));
        }
        return done.thenApply(unused -> merged[0]);
    }

    private int mergeRegion(long packed, List<Long> chunks, Map<Long, List<SeamWrites.Write>> byChunk)
            throws IOException {
        Map<ChunkPos, ?> pending = worker.pregen$getPendingWrites();
        RegionFileStorageAccessor storage = (RegionFileStorageAccessor) worker.pregen$getStorage();
        int merged = 0;
        try {
            // Held across the whole region rather than opened per chunk: see fastHandle.
            RegionFile fast = fastHandle(storage, packed);
            for (long chunk : chunks) {
                ChunkPos pos = new ChunkPos(chunk);
                // A chunk with a write still queued is left to that write.
                if (pending.containsKey(pos)) {
                    continue;
                }

                CompoundTag root;
                // A null stream means nothing is saved for this chunk, so there is nothing to
                // merge into.
                try (DataInputStream in = fast.m_63645_(pos)) {
                    if (in == null) {
                        continue;
                    }
                    root = NbtIo.m_128928_(in);
                }
                // When the seam writes change nothing, the chunk is not rewritten and not counted.
                if (!SeamWrites.applyToSaved(root, byChunk.get(chunk))) {
                    continue;
                }

                ((RegionFileInvoker) fast).pregen$write(pos, encode(pos, root).frame());
                merged++;
            }

        } finally {
            // The handle is released even when a chunk fails, so a failed region does not leave
            // pregen's handle in the cache.
            releaseFastHandle(storage, packed);
        }
        return merged;
    }

    /** Progress of one {@link #write} and the future that completes once all its batches have run. */
    record PendingWrite(WriteResult progress, CompletableFuture<WriteResult> done) {
    }

    /**
     * Stores freshly generated chunks into their region files; a chunk that already holds a fully
     * generated copy is kept as it is.
     */
    PendingWrite writeNew(List<EncodedChunk> chunks) {
        return write(chunks, false);
    }

    /**
     * Stores chunks into their region files, one worker task per batch of up to {@code writeBatch}
     * chunks of a region.
     *
     * <p>{@code overwrite} replaces what is saved outright. When off, a chunk whose saved or queued
     * copy is fully generated is left alone.
     */
    PendingWrite write(List<EncodedChunk> chunks, boolean overwrite) {
        Map<Long, List<EncodedChunk>> byRegion = new LinkedHashMap<>();
        for (EncodedChunk chunk : chunks) {
            long region = ChunkPos.m_45589_(chunk.pos().m_45610_(), chunk.pos().m_45612_());
            byRegion.computeIfAbsent(region, unused -> new ArrayList<>()).add(chunk);
        }

        // Counters start at zero. total and regions are fixed up front, so progress can be read
        // while batches are still running.
        WriteResult result = new WriteResult(chunks.size(), byRegion.size());
        CompletableFuture<WriteResult> done = CompletableFuture.completedFuture(result);
        for (var region : byRegion.entrySet()) {
            List<EncodedChunk> regionChunks = region.getValue();
            for (int start = 0; start < regionChunks.size(); start += writeBatch) {
                List<EncodedChunk> batch =
                        regionChunks.subList(start, Math.min(regionChunks.size(), start + writeBatch));
                // True only for the batch whose end reaches the region's last chunk. Example: 150
                // chunks with a batch of 64 give starts 0, 64 and 128, and only the batch at 128
                // is last.
                boolean lastInRegion = start + writeBatch >= regionChunks.size();
                // Every batch of every region is chained in order. The non-atomic += updates in
                // writeBatch depend on batches never running concurrently.
                done = done.thenCompose(unused -> worker.pregen$submitTask(() -> {
                    try {
                        writeBatch(region.getKey(), batch, lastInRegion, result, overwrite);
                        return Either.left(result);
                    } catch (IOException | RuntimeException e) {
                        return Either.right(e);
                    }
                }));
            }
        }
        return new PendingWrite(result, done);
    }

    /** Live progress of one {@link #write}. */
    static final class WriteResult {
        final int total;
        volatile int written;
        volatile int skippedExisting;
        volatile int regionsDone;
        final int regions;
        /** Nanoseconds this store spent inside its write batches. */
        volatile long ioNanos;

        WriteResult(int total, int regions) {
            this.total = total;
            this.regions = regions;
        }

        /** Written plus skipped. */
        int processed() {
            return written + skippedExisting;
        }
    }

    private void writeBatch(
            long packed, List<EncodedChunk> batch, boolean lastInRegion, WriteResult result, boolean overwrite)
            throws IOException {
        long started = System.nanoTime();
        Map<ChunkPos, ?> pending = worker.pregen$getPendingWrites();
        RegionFileStorageAccessor storage = (RegionFileStorageAccessor) worker.pregen$getStorage();
        int written = 0, skipped = 0;
        try {
            RegionFile fast = fastHandle(storage, packed);
            for (EncodedChunk chunk : batch) {
                Object queued = pending.get(chunk.pos());
                // With overwrite on, saved and queued copies are replaced without reading them.
                if (!overwrite) {
                    // Keep a chunk whose queued or saved copy is already fully generated.
                    boolean keep = queued != null
                            ? isFullyGenerated(((PendingStoreAccessor) queued).pregen$getData())
                            : fast.m_63682_(chunk.pos())
                                    && isFullyGenerated(fast, chunk.pos());
                    if (keep) {
                        skipped++;
                        continue;
                    }
                }

                if (queued != null) {
                    // Keep the queued write in step with what goes to disk, so it does not undo it.
                    ((PendingStoreAccessor) queued).pregen$setData(decode(chunk));
                }
                ((RegionFileInvoker) fast).pregen$write(chunk.pos(), chunk.frame().duplicate());
                written++;
            }

        } finally {
            // The handle stays open between batches of the same region and is closed only after
            // the last one, even if that batch fails.
            if (lastInRegion) {
                releaseFastHandle(storage, packed);
            }
            // Counters are updated in the finally block, so chunks handled before a failure are
            // still counted.
            result.written += written;
            result.skippedExisting += skipped;
            // A region is done once its last batch has run.
            if (lastInRegion) {
                result.regionsDone++;
            }
            result.ioNanos += System.nanoTime() - started;
        }
    }

    /**
     * The region handle pregen uses for {@code packed}, kept in the server's shared cache. A handle
     * someone else cached under the key is closed and replaced, and the least recently used entry is
     * closed if the cache is full.
     */
    private RegionFile fastHandle(RegionFileStorageAccessor storage, long packed) throws IOException {
        Long2ObjectLinkedOpenHashMap<RegionFile> cache = storage.pregen$getRegionCache();
        RegionFile ours = fastHandles.get(packed);
        RegionFile current = cache.get(packed);
        // The handle is reused only when the cache still holds this object's own handle. A handle
        // cached by a racing server save under the same key is not trusted.
        if (ours != null && current == ours) {
            cache.getAndMoveToFirst(packed);
            return ours;
        }
        // Another handle for the same file is closed first, so two open RegionFile objects never
        // write the same file.
        if (current != null) {
            cache.remove(packed);
            current.close();
        }
        // Evicting from the tail keeps the shared cache within MAX_OPEN_REGIONS, and the tail is
        // the least recently used entry because hits move entries to the front.
        if (cache.size() >= MAX_OPEN_REGIONS) {
            cache.removeLast().close();
        }
        Path folder = storage.pregen$getFolder();
        // The folder may not exist yet in a fresh level.
        Files.createDirectories(folder);
        Path file = folder.resolve("r." + ChunkPos.m_45592_(packed) + "." + ChunkPos.m_45602_(packed) + ".mca");
        ours = new RegionFile(file, folder, false);
        // Cached so the server's own loads and findStored see exactly what pregen has on disk.
        cache.putAndMoveToFirst(packed, ours);
        fastHandles.put(packed, ours);
        return ours;
    }

    /**
     * Forgets pregen's handle for {@code packed}, and closes it if it is still the one in the shared
     * cache. A handle no longer in the cache is left as it is.
     */
    private void releaseFastHandle(RegionFileStorageAccessor storage, long packed) throws IOException {
        RegionFile ours = fastHandles.remove(packed);
        if (ours == null) {
            return;
        }
        // If a server save already replaced the cached handle, ours is only forgotten and not
        // closed here.
        if (storage.pregen$getRegionCache().get(packed) == ours) {
            storage.pregen$getRegionCache().remove(packed);
            ours.close();
        }
    }

    /** Encodes a chunk's compound into the frame a region file stores. */
    static EncodedChunk encode(ChunkPos pos, CompoundTag root) throws IOException {
        RegionFileVersion version = RegionFileVersion.f_63744_;
        // The frame is built with the same compression version the payload is written
        // with, so the header and body agree.
        FramedChunkBuffer framed = new FramedChunkBuffer(version.m_63755_());
        try (DataOutputStream out = new DataOutputStream(version.m_63762_(framed))) {
            NbtIo.m_128941_(root, out);
        }
        return new EncodedChunk(pos, framed.frame());
    }

    /** Reads a chunk's compound back out of its encoded frame. */
    static CompoundTag decode(EncodedChunk chunk) throws IOException {
        // Works on a duplicate, so the caller's frame position stays unchanged.
        ByteBuffer frame = chunk.frame().duplicate();
        // The frame layout is a four-byte length, one compression byte, then the compressed body.
        // The length is skipped because remaining() already bounds the body.
        frame.getInt(); // length
        int compression = Byte.toUnsignedInt(frame.get());
        RegionFileVersion version = RegionFileVersion.m_63756_(compression);
        if (version == null) {
            throw new IOException("Unknown chunk compression " + compression);
        }
        byte[] data = new byte[frame.remaining()];
        frame.get(data);
        try (DataInputStream in = new DataInputStream(
                version.m_63760_(new ByteArrayInputStream(data)))) {
            return NbtIo.m_128928_(in);
        }
    }

    /** An encoded chunk frame, ready to store in a region file. */
    record EncodedChunk(ChunkPos pos, ByteBuffer frame) {
    }
}
