/*
 * Checks the mod's storage rules on one server started for the class and its overworld level. It
 * covers what PreGenSaveFile records and forgets, and how WorldChunkIO writes, skips, overwrites
 * and merges chunks in region files. It also checks which saved statuses count as fully generated,
 * and how PreGenConfig reads settings and sizes batches.
 */
package com.example.pregen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.LongList;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The save file, the region writes and merges, and the settings a run starts from. */
class StorageRulesTest {
    @TempDir
    static Path dir;
    static ServerHarness server;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        server = new ServerHarness(dir);
        level = server.server.m_129880_(Level.f_46428_);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    @Test
    void saveFileKeepsABitPerChunkCollapsesFullRegionsAndForgetsOnAnotherSeed() throws Exception {
        Path file = dir.resolve("save.dat");
        // One chunk in region (1, -1), then 1024 chunks spanning x -32 to -1 and z 0 to 31, which
        // is all of region (-1, 0).
        List<ChunkPos> done = new ArrayList<>(List.of(new ChunkPos(33, -1)));
        for (int i = 0; i < 1024; i++) {
            done.add(new ChunkPos(-32 + i % 32, i / 32));
        }
        PreGenSaveFile save = PreGenSaveFile.load(file, 5L);
        save.markDone(done);
        save.setLastRun(2, 10, -20, false);
        save.save();
        try (InputStream in = Files.newInputStream(file)) {
            CompoundTag tag = NbtIo.m_128939_(in);
            // The complete region collapses to one entry under full, built from (-1, 0), while the
            // lone chunk lands in one partial entry.
            assertArrayEquals(new long[] {ChunkPos.m_45589_(-1, 0)}, tag.m_128467_("full"));
            assertEquals(1, tag.m_128437_("partial", 10).size());
        }
        PreGenSaveFile loaded = PreGenSaveFile.load(file, 5L);
        // (32, -1) shares the marked chunk's region but was never marked, and (-33, 0) lies in
        // region (-2, 0).
        assertTrue(loaded.isDone(-32, 31) && loaded.isDone(33, -1) && !loaded.isDone(32, -1) && !loaded.isDone(-33, 0));
        assertEquals(1025, loaded.doneChunks());
        assertEquals(List.of(2, 10, -20), List.of(loaded.lastWorldK(), loaded.lastCenterX(), loaded.lastCenterZ()));
        PreGenSaveFile reseeded = PreGenSaveFile.load(file, 6L);
        assertTrue(reseeded.seedChanged());
        assertEquals(0, reseeded.doneChunks());
        assertFalse(reseeded.hasLastRun());
    }

    @Test
    void legacySaveFileIsMovedToTheNewName() throws Exception {
        // The legacy name is resolved next to the current file, so load(level) must find that file
        // and move it.
        PreGenSaveFile legacy = PreGenSaveFile.load(PreGenSaveFile.fileFor(level).resolveSibling(PreGenSaveFile.LEGACY_FILE_NAME), level.m_7328_());
        legacy.markDone(List.of(new ChunkPos(3, 4)));
        legacy.save();
        assertTrue(PreGenSaveFile.load(level).isDone(3, 4));
        assertFalse(Files.exists(legacy.file()));
    }

    /**
     * Builds a one-section chunk tag whose section sits at Y 2, block heights 32 to 47. A
     * single-entry palette fills that section with the named block, and the assert checks that
     * encode and decode round-trip the tag.
     */
    static WorldChunkIO.EncodedChunk chunk(ChunkPos pos, String status, String block) throws Exception {
        CompoundTag section = new CompoundTag();
        section.m_128344_("Y", (byte) 2);
        ListTag palette = new ListTag();
        palette.add(NbtUtils.m_129202_(Blocks.BY_NAME.get(block).m_49966_()));
        CompoundTag states = new CompoundTag();
        states.m_128365_("palette", palette);
        section.m_128365_("block_states", states);
        ListTag sections = new ListTag();
        sections.add(section);
        CompoundTag root = new CompoundTag();
        root.m_128359_("Status", status);
        root.m_128379_("isLightOn", true);
        root.m_128365_("sections", sections);
        WorldChunkIO.EncodedChunk encoded = WorldChunkIO.encode(pos, root);
        assertEquals(root, WorldChunkIO.decode(encoded));
        return encoded;
    }

    static String blockAt(WorldChunkIO io, ChunkPos pos, int index) {
        return ServerHarness.blocks(io.load(pos.m_45588_()).join().orElseThrow()).get(index);
    }

    @Test
    void writesKeepFullChunksUnlessOverwritingAndSeamsMergeOnlyWhatChanges() throws Exception {
        WorldChunkIO io = WorldChunkIO.forLevel(level);
        // Both chunks lie in region (9, 9), since 300 / 32 and 301 / 32 round down to 9.
        ChunkPos full = new ChunkPos(300, 300);
        ChunkPos partial = new ChunkPos(301, 300);
        assertEquals(2, io.writeNew(List.of(chunk(full, "minecraft:full", "minecraft:stone"),
                chunk(partial, "minecraft:noise", "minecraft:stone"))).done().join().written);
        // The stored full chunk is kept and counted as skipped, while the stored noise chunk is
        // replaced.
        WorldChunkIO.WriteResult again = io.writeNew(List.of(chunk(full, "full", "minecraft:dirt"),
                chunk(partial, "minecraft:full", "minecraft:dirt"))).done().join();
        assertEquals(List.of(1, 1), List.of(again.written, again.skippedExisting));
        assertEquals("minecraft:stone", blockAt(io, full, 0));
        assertEquals("minecraft:dirt", blockAt(io, partial, 0));
        io.write(List.of(chunk(full, "minecraft:full", "minecraft:sand")), true).done().join();
        assertEquals("minecraft:sand", blockAt(io, full, 0));
        Map<Long, long[]> stored = io.findStoredInRegions(LongList.of(ChunkPos.m_45589_(9, 9))).join().full();
        // 302 + (300L << 32) puts 302 in the low 32 bits and 300 in the high, a chunk that was
        // never written.
        assertTrue(WorldChunkIO.isStored(stored, full.m_45588_()) && !WorldChunkIO.isStored(stored, 302 + (300L << 32)));
        // One leaves block over the sand: merged once, and a second time nothing changes.
        Map<Long, List<SeamWrites.Write>> seams = Map.of(full.m_45588_(), List.of(
                new SeamWrites.Write(new BlockPos(4805, 37, 4801), Blocks.f_50050_.m_49966_())));
        // 4805 / 16 and 4801 / 16 give 300, so the write lands in chunk (300, 300) at local x 5
        // and z 1, and y 37 is local y 5 of the Y 2 section. The first merge changes that one
        // chunk; the second finds the leaves already there.
        assertEquals(1, io.mergeIntoSaved(seams).join());
        // A merge that changed blocks leaves the chunk failing the isLightOn check.
        assertFalse(io.load(full.m_45588_()).join().orElseThrow().m_128425_("isLightOn", 1));
        assertEquals(0, io.mergeIntoSaved(seams).join());
        // Section index 5 * 256 + 1 * 16 + 5 = 1301 holds the leaves; the next index, local x 6,
        // is still sand.
        assertEquals("minecraft:oak_leaves", blockAt(io, full, (5 << 8) + (1 << 4) + 5));
        assertEquals("minecraft:sand", blockAt(io, full, (5 << 8) + (1 << 4) + 6));
    }

    @Test
    void savedStatusDecidesWhatIsFullyGenerated() {
        CompoundTag nested = new CompoundTag();
        CompoundTag level = new CompoundTag();
        level.m_128359_("Status", "postprocessed");
        nested.m_128365_("Level", level);
        CompoundTag foreign = new CompoundTag();
        foreign.m_128359_("Status", "foo:full");
        // A status nested under Level is read too, and postprocessed counts, as does a tag with no
        // status at all; a full status under another namespace does not.
        assertTrue(WorldChunkIO.isFullyGenerated(nested));
        assertTrue(WorldChunkIO.isFullyGenerated(new CompoundTag()));
        assertFalse(WorldChunkIO.isFullyGenerated(foreign));
    }

    @Test
    void settingsFallBackToDefaultsAndBatchesShrinkToTheFreeHeap() throws Exception {
        Files.write(PreGenMod.configDirectory.resolve(PreGenConfig.FILE_NAME),
                List.of("batch_size=lots", "threads=3", "terrain_pipeline=Vanilla", "release_memory_each_batch=true"));
        PreGenConfig config = PreGenConfig.load();
        // The unreadable batch_size falls back to 1024, and an explicit thread count is used as
        // given rather than taken from the processor count.
        assertEquals(List.of(1024, 3, false), List.of(config.batchSizeBlocks, config.threads, config.threadsFromCpuCount));
        assertEquals(PreGenConfig.TerrainPipeline.VANILLA, config.terrainPipeline);
        // skipExistingChunks and parallelSteps, absent from the file, come out true.
        assertTrue(config.releaseMemoryEachBatch && config.skipExistingChunks && config.parallelSteps);
        // Ample free heap leaves 10000 as it is; 2^30 shrinks it to a multiple of 16 between 512
        // and 10000; with none free it stops at the floor of 512.
        assertEquals(10000, PreGenConfig.fitBatchToHeap(10000, Long.MAX_VALUE / 4));
        int fitted = PreGenConfig.fitBatchToHeap(10000, 1L << 30);
        assertTrue(fitted > 512 && fitted < 10000 && fitted % 16 == 0, "fitted " + fitted);
        assertEquals(512, PreGenConfig.fitBatchToHeap(10000, 0));
        // The same 1024 batch fits with 2^33 but not with 2^20.
        assertTrue(PreGenConfig.overlapFits(1024, 1L << 33));
        assertFalse(PreGenConfig.overlapFits(1024, 1L << 20));
    }
}
