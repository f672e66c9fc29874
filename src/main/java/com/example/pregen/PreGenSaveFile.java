/*
 * Records which chunks of a level have been marked done, as a 1024-bit bitmap per 32x32-chunk
 * region held in a map keyed by region, plus an optional record of the last run's parameters. A
 * store comes from load, which reads the NBT file after first moving a legacy-named file into
 * place. It is written back by save, through a temporary file and then a move. Stored progress is
 * kept only when its seed equals the seed passed to load. The bitmap and last-run methods are
 * synchronized on the instance, so marking and queries can come from different threads.
 */
package com.example.pregen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

final class PreGenSaveFile {
    static final String FILE_NAME = "ultrafastpregen.dat";
    static final String LEGACY_FILE_NAME = "fastpregen.dat";
    private static final int VERSION = 1;
    // One bit per chunk of a 32x32-chunk region.
    private static final int REGION_WORDS = 1024 / 64;

    private final Path file;
    private final long seed;
    /**
     * Maps each region key to its 16-word bitmap; a missing entry means no chunk in that region is
     * done. markDone changes these arrays in place.
     */
    private final Long2ObjectMap<long[]> regions = new Long2ObjectOpenHashMap<>();
    /**
     * True only when a file existed but held a different seed, in which case the store starts
     * empty.
     */
    private final boolean seedChanged;

    /**
     * Filled either from the file or by setLastRun; until then the four values below stay at their
     * defaults and carry no meaning.
     */
    private boolean hasLastRun;
    private int lastWorldK;
    private int lastCenterX;
    private int lastCenterZ;
    private boolean lastCompleted;

    private PreGenSaveFile(Path file, long seed, boolean seedChanged) {
        this.file = file;
        this.seed = seed;
        this.seedChanged = seedChanged;
    }

    static Path fileFor(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        Path worldRoot = server.m_129843_(LevelResource.f_78182_);
        return DimensionType.m_196975_(level.m_46472_(), worldRoot)
                .resolve("data")
                .resolve(FILE_NAME)
                .normalize();
    }

    static PreGenSaveFile load(ServerLevel level) throws IOException {
        Path file = fileFor(level);
        Path legacyFile = file.resolveSibling(LEGACY_FILE_NAME);
        // The legacy file is renamed only when the new name is absent; if both exist, the legacy
        // file is left alone and the new one is read.
        if (Files.notExists(file) && Files.exists(legacyFile)) Files.move(legacyFile, file);
        return load(file, level.m_7328_());
    }

    static PreGenSaveFile load(Path file, long seed) throws IOException {
        // A missing file gives an empty store with seedChanged false.
        if (!Files.exists(file)) return new PreGenSaveFile(file, seed, false);
        CompoundTag tag;
        try (InputStream input = Files.newInputStream(file)) {
            tag = NbtIo.m_128939_(input);
        }
        // A seed mismatch drops every stored region and the last run, and flags the fresh store so
        // callers can tell it apart from a first run.
        if (tag.m_128454_("seed") != seed) return new PreGenSaveFile(file, seed, true);

        PreGenSaveFile saveFile = new PreGenSaveFile(file, seed, false);
        // Regions listed under full are stored as keys only and rebuilt here as all-ones bitmaps.
        for (long region : tag.m_128467_("full")) {
            long[] bits = new long[REGION_WORDS];
            Arrays.fill(bits, -1L);
            saveFile.regions.put(region, bits);
        }
        ListTag partial = tag.m_128437_("partial", 10);
        for (int i = 0; i < partial.size(); i++) {
            CompoundTag regionTag = partial.m_128728_(i);
            long[] bits = regionTag.m_128467_("chunks");
            // Arrays that are not exactly 16 words are skipped, so that entry counts as having no
            // done chunks rather than being indexed out of range.
            if (bits.length == REGION_WORDS) saveFile.regions.put(regionTag.m_128454_("region"), bits);
        }
        if (tag.m_128425_("last_run", 10)) {
            CompoundTag last = tag.m_128469_("last_run");
            saveFile.hasLastRun = true;
            saveFile.lastWorldK = last.m_128451_("world_k");
            saveFile.lastCenterX = last.m_128451_("center_x");
            saveFile.lastCenterZ = last.m_128451_("center_z");
            saveFile.lastCompleted = last.m_128471_("completed");
        }
        return saveFile;
    }

    static boolean delete(ServerLevel level) throws IOException {
        Path file = fileFor(level);
        // The single | runs both deletions; the result is true if either file existed.
        return Files.deleteIfExists(file.resolveSibling(LEGACY_FILE_NAME)) | Files.deleteIfExists(file);
    }

    Path file() {
        return this.file;
    }

    boolean seedChanged() {
        return this.seedChanged;
    }

    /**
     * Example: chunk (-1, 3) lies in region (-1, 0) and gets bit index 995, which is word 15; the
     * shift uses only the low six bits of 995, so it tests bit 35. A region with no entry reports
     * false.
     */
    synchronized boolean isDone(int chunkX, int chunkZ) {
        long[] bits = this.regions.get(ChunkPos.m_45589_(chunkX >> 5, chunkZ >> 5));
        int bit = bitIndex(chunkX, chunkZ);
        return bits != null && (bits[bit >>> 6] & (1L << bit)) != 0L;
    }

    /**
     * Gathers the given longs whose chunk isDone reports done; the nested synchronized call
     * re-enters the monitor already held.
     */
    synchronized LongSet doneAmong(long[] positions) {
        LongSet done = new LongOpenHashSet();
        for (long pos : positions) {
            if (isDone(ChunkPos.m_45592_(pos), ChunkPos.m_45602_(pos))) done.add(pos);
        }
        return done;
    }

    /**
     * The first mark in a region creates a zeroed bitmap; marking a chunk twice changes nothing.
     */
    synchronized void markDone(Iterable<ChunkPos> positions) {
        for (ChunkPos pos : positions) {
            long[] bits = this.regions.computeIfAbsent(ChunkPos.m_45589_(pos.f_45578_ >> 5, pos.f_45579_ >> 5), key -> new long[REGION_WORDS]);
            int bit = bitIndex(pos.f_45578_, pos.f_45579_);
            bits[bit >>> 6] |= 1L << bit;
        }
    }

    /**
     * Counts set bits over all bitmaps, so each full region adds 1024.
     */
    synchronized long doneChunks() {
        long done = 0L;
        for (long[] bits : this.regions.values()) {
            for (long word : bits) done += Long.bitCount(word);
        }
        return done;
    }

    synchronized void setLastRun(int worldK, int centerX, int centerZ, boolean completed) {
        this.hasLastRun = true;
        this.lastWorldK = worldK;
        this.lastCenterX = centerX;
        this.lastCenterZ = centerZ;
        this.lastCompleted = completed;
    }

    synchronized boolean hasLastRun() {
        return this.hasLastRun;
    }

    synchronized int lastWorldK() {
        return this.lastWorldK;
    }

    synchronized int lastCenterX() {
        return this.lastCenterX;
    }

    synchronized int lastCenterZ() {
        return this.lastCenterZ;
    }

    synchronized boolean lastCompleted() {
        return this.lastCompleted;
    }

    synchronized void save() throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("version", VERSION);
        tag.m_128356_("seed", this.seed);

        LongSet full = new LongOpenHashSet();
        ListTag partial = new ListTag();
        for (Long2ObjectMap.Entry<long[]> entry : this.regions.long2ObjectEntrySet()) {
            long[] bits = entry.getValue();
            // When every word is -1, all 1024 chunks are done, and the region is written only as
            // its key in full.
            boolean complete = Arrays.stream(bits).allMatch(word -> word == -1L);
            if (complete) full.add(entry.getLongKey());
            else {
                CompoundTag regionTag = new CompoundTag();
                regionTag.m_128356_("region", entry.getLongKey());
                // The clone keeps the written tag from sharing the live array that markDone keeps
                // changing.
                regionTag.m_128365_("chunks", new LongArrayTag(bits.clone()));
                partial.add(regionTag);
            }
        }
        tag.m_128365_("full", new LongArrayTag(full.toLongArray()));
        tag.m_128365_("partial", partial);

        if (this.hasLastRun) {
            CompoundTag last = new CompoundTag();
            last.m_128405_("world_k", this.lastWorldK);
            last.m_128405_("center_x", this.lastCenterX);
            last.m_128405_("center_z", this.lastCenterZ);
            last.m_128379_("completed", this.lastCompleted);
            tag.m_128365_("last_run", last);
        }

        // Writing to a sibling .tmp file and then moving it over the target means a half-written
        // file never replaces the previous save. The atomic move is tried first, with a plain
        // replacing move used where the file system rejects atomic moves.
        Files.createDirectories(this.file.getParent());
        Path temp = this.file.resolveSibling(FILE_NAME + ".tmp");
        try (OutputStream output = Files.newOutputStream(temp)) {
            NbtIo.m_128947_(tag, output);
        }
        try {
            Files.move(temp, this.file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temp, this.file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The low five bits of x choose a row of 32 and the low five bits of z a column, giving 0 to
     * 1023. The mask also maps negative coordinates into that range, e.g. -1 & 31 = 31.
     */
    private static int bitIndex(int chunkX, int chunkZ) {
        return ((chunkX & 31) << 5) | (chunkZ & 31);
    }
}
