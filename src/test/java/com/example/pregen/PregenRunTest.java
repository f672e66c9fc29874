/*
 * Runs whole pre-generation tasks through ServerHarness and checks the messages, region files and
 * save file they leave. Tests run by their @Order numbers and share folder a: the first generates
 * it, later ones start on it again, compare against it or add the nether, so each depends on those
 * before. Every test opens its own harness, restarting the server on the files earlier tests
 * wrote.
 */
package com.example.pregen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * /pregen start, status, stop and resume in stand-in worlds: the 1k square around [0, 0] is chunks
 * -32 to 31 on both axes, and the server holds the 3x3 spawn chunks around [0, 0].
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PregenRunTest {
    @TempDir
    static Path root;

    /**
     * Counts the saved chunks inside the square whose Status equals minecraft:full. Adding 0.5
     * centres the test between chunks -1 and 0: -32 and 31 give 31.5 and count, while 32 and -33
     * give 32.5 and do not.
     */
    static int fullChunksInSquare(Map<Long, CompoundTag> chunks) {
        int full = 0;
        for (Map.Entry<Long, CompoundTag> chunk : chunks.entrySet()) {
            ChunkPos pos = new ChunkPos(chunk.getKey());
            if (Math.max(Math.abs(pos.f_45578_ + 0.5), Math.abs(pos.f_45579_ + 0.5)) < 32
                    && chunk.getValue().m_128461_("Status").equals("minecraft:full")) {
                full++;
            }
        }
        return full;
    }

    /** Of the 3x3 spawn chunks, those in the first tiles of 512 blocks (tiles run row by row). */
    static int spawnChunksIn(int tiles) {
        // Of the 2 by 2 tiles, the first holds one spawn chunk, the second two, the third two and
        // the fourth four, giving the running totals 0, 1, 3, 5 and 9.
        return new int[] {0, 1, 3, 5, 9}[tiles];
    }

    @Test
    @Order(1)
    void startGeneratesTheSquareAndReportsItsTimes() throws Exception {
        try (ServerHarness server = new ServerHarness(root.resolve("a"))) {
            int from = server.player.messages.size();
            // With the default batch size the whole square is one tile, hence 0 / 1 just after the
            // start.
            assertTrue(server.run("pregen start 1 profile").contains("Starting generation for 1k x 1k in minecraft:overworld"));
            assertTrue(server.run("pregen status").contains("Completed Tiles: §e0 / 1"));
            // The 4096 chunks of the square minus the 9 spawn chunks the server holds, which are
            // skipped.
            assertTrue(server.await(from, "[PreGen] Finished").contains("4087 chunks written, 9 skipped"));
            String times = server.await(from, "Time per step");
            assertTrue(times.contains("noise (terrain fill)") && times.contains("seam merges"), times);
            assertTrue(server.run("pregen status").contains("Processed Chunks: §f4096 / 4096 §7(9 skipped"));
        }
        assertEquals(4096, fullChunksInSquare(ServerHarness.chunks(root.resolve("a/world/region"))));
        // The file is read with the server's seed, since a save file loaded with another seed
        // forgets its chunks.
        PreGenSaveFile save = PreGenSaveFile.load(root.resolve("a/world/data/ultrafastpregen.dat"),
                net.minecraft.server.MinecraftServer.DEFAULT_SEED);
        assertEquals(4096, save.doneChunks());
        assertTrue(save.lastCompleted());
    }

    @Test
    @Order(2)
    void aSecondStartKeepsEveryChunk() throws Exception {
        try (ServerHarness server = new ServerHarness(root.resolve("a"))) {
            assertTrue(server.runTask("pregen start 1").contains("0 chunks written, 4096 skipped"));
        }
    }

    @Test
    @Order(3)
    void overwritingRewritesTheSquareButNeverTheServersChunks() throws Exception {
        // Even with skipping off and the save file reset, the 9 held spawn chunks are kept, so the
        // counts match the first run.
        try (ServerHarness server = new ServerHarness(root.resolve("a"), "skip_existing_chunks=false")) {
            server.run("pregen reset");
            assertTrue(server.runTask("pregen start 1").contains("4087 chunks written, 9 skipped"));
        }
    }

    @Test
    @Order(4)
    void stopEndsAfterATileAndResumeFinishesWithTheBlocksOfOneTile() throws Exception {
        try (ServerHarness server = new ServerHarness(root.resolve("b"), "batch_size=512")) {
            int from = server.player.messages.size();
            server.run("pregen start 1");
            // batch_size=512 makes four tiles; the stop is sent after the first one, so one or
            // more tiles finish before it takes hold.
            server.await(from, "Tile 1/4 done");
            assertTrue(server.run("pregen stop").contains("Cancellation request sent"));
            server.await(from, "[PreGen] Stopped");
            String status = server.run("pregen status");
            int tiles = Integer.parseInt(status.replaceAll("(?s).*Completed Tiles: §e(\\d) / 4.*", "$1"));
            assertTrue(tiles < 4, status);
            // The finished tiles are skipped, the spawn chunks among the rest are kept.
            assertTrue(server.runTask("pregen resume").contains(", " + (tiles * 1024 + 9 - spawnChunksIn(tiles)) + " skipped"));
            assertTrue(server.run("pregen status").contains("Completed Tiles: §e4 / 4"));
        }
        // Folder a now holds the third test's single-tile rewrite, and each of its chunks must
        // match folder b's tiled, stopped and resumed run.
        Map<Long, CompoundTag> oneTile = ServerHarness.chunks(root.resolve("a/world/region"));
        Map<Long, CompoundTag> tiles = ServerHarness.chunks(root.resolve("b/world/region"));
        assertEquals(4096, fullChunksInSquare(tiles));
        for (Map.Entry<Long, CompoundTag> chunk : oneTile.entrySet()) {
            assertTrue(ServerHarness.blocks(chunk.getValue()).equals(ServerHarness.blocks(tiles.get(chunk.getKey()))),
                    () -> "blocks of " + new ChunkPos(chunk.getKey()) + " differ");
        }
    }

    @Test
    @Order(5)
    void theChosenWorldIsGenerated() throws Exception {
        try (ServerHarness server = new ServerHarness(root.resolve("a"))) {
            server.run("pregen world minecraft:the_nether");
            // The nether has its own region and data folders under DIM-1, and all 4096 of its
            // chunks are written there.
            assertTrue(server.runTask("pregen start 1").contains("4096 chunks written"));
        }
        assertEquals(4096, fullChunksInSquare(ServerHarness.chunks(root.resolve("a/world/DIM-1/region"))));
        assertTrue(Files.exists(root.resolve("a/world/DIM-1/data/ultrafastpregen.dat")));
    }

    @Test
    @Order(6)
    void refusesASecondTaskAndAreasPastTheWorldLimit() throws Exception {
        try (ServerHarness server = new ServerHarness(root.resolve("c"))) {
            int from = server.player.messages.size();
            server.run("pregen start 1");
            assertTrue(server.run("pregen start 1").contains("already currently running"));
            assertTrue(server.run("pregen reset").contains("Stop the running task"));
            server.run("pregen stop");
            // Waiting for the stop keeps the next start from being refused as a second task.
            server.await(from, "[PreGen] Stopped");
            // The square reaches about 512 blocks either side of its centre, so from 29999500 its
            // edge passes 30000000.
            server.run("pregen center 29999500 0");
            assertTrue(server.run("pregen start 1").contains("reaches past the world limit"));
        }
    }
}
