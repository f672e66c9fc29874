/*
 * Starts a server in a run folder, sends commands as its operator player and returns what that
 * player was told. Static helpers read chunks straight from region files so tests can check what
 * was saved. Commands answer at once through run, but a task reports later, so tests first note
 * the message count and then poll from it with await.
 */
package com.example.pregen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.SimpleBitStorage;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.RegionFile;

/** A stand-in server in a temporary run folder, driven by an operator player's commands. */
final class ServerHarness implements AutoCloseable {
    final Path dir;
    final MinecraftServer server;
    final ServerPlayer player;

    /**
     * Each given string becomes one line of the settings file, replacing what an earlier harness
     * wrote in the same folder; with none given, the file is empty.
     */
    ServerHarness(Path dir, String... config) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir.resolve("config"));
        Files.write(dir.resolve("config").resolve(PreGenConfig.FILE_NAME), List.of(config));
        server = MinecraftServer.start(dir);
        player = server.operator();
        // Each harness begins from the overworld centred on [0, 0], even in a folder where an
        // earlier test chose otherwise.
        run("pregen world minecraft:overworld");
        run("pregen center 0 0");
    }

    /** Runs a command as the player; the messages it was sent come back, joined by newlines. */
    String run(String command) {
        // Only messages added while the command ran are returned; messages a task sends later need
        // await.
        int before = player.messages.size();
        server.runCommand(player.m_20203_(), command);
        return String.join("\n", player.messages.subList(before, player.messages.size()));
    }

    /** Waits until the player was sent a message containing the text since the given count. */
    String await(int from, String text) throws InterruptedException {
        // 3000 rounds of 100 ms give up after about five minutes. Each round rescans from the
        // given count, so a message sent before the call is still found.
        for (int wait = 0; wait < 3000; wait++) {
            for (String message : player.messages.subList(from, player.messages.size())) {
                if (message.contains(text)) {
                    return message;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No message with " + text + " in " + player.messages.subList(from, player.messages.size()));
    }

    /** Starts a command that runs a task and returns the message with which the task ended. */
    String runTask(String command) throws InterruptedException {
        int from = player.messages.size();
        assertTrue(run(command).contains("Starting generation"), () -> String.join("\n", player.messages));
        // The count taken before the command lets await find the closing message even if the task
        // ends quickly.
        return await(from, "chunks written");
    }

    /** Every chunk saved in a region folder, by packed position. */
    static Map<Long, CompoundTag> chunks(Path regionFolder) throws IOException {
        Map<Long, CompoundTag> chunks = new TreeMap<>();
        try (Stream<Path> files = Files.list(regionFolder)) {
            for (Path file : files.toList()) {
                // Region files are named r.X.Z.mca, so the second and third parts are the region's
                // coordinates.
                String[] name = file.getFileName().toString().split("\\.");
                try (RegionFile region = new RegionFile(file, regionFolder, false)) {
                    for (int i = 0; i < 1024; i++) {
                        // For r.-1.0.mca, slot 33 gives chunk (-32 + 1, 0 + 1) = (-31, 1).
                        ChunkPos pos = new ChunkPos(Integer.parseInt(name[1]) * 32 + i % 32, Integer.parseInt(name[2]) * 32 + i / 32);
                        try (DataInputStream in = region.m_63645_(pos)) {
                            if (in != null) {
                                chunks.put(pos.m_45588_(), NbtIo.m_128928_(in));
                            }
                        }
                    }
                }
            }
        }
        return chunks;
    }

    /** A saved chunk's blocks, section after section, by name. */
    static List<String> blocks(CompoundTag chunk) {
        List<String> blocks = new ArrayList<>();
        ListTag sections = chunk.m_128437_("sections", 10);
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag states = sections.m_128728_(i).m_128469_("block_states");
            ListTag palette = states.m_128437_("palette", 10);
            // At least 4 bits, otherwise enough for the highest palette index: a palette of 5
            // needs 3 bits and gets 4, while one of 20 gets 5.
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            // A single-entry palette has no data, so all 4096 blocks of the section are that
            // entry.
            SimpleBitStorage data = palette.size() > 1 ? new SimpleBitStorage(bits, 4096, states.m_128467_("data")) : null;
            for (int index = 0; index < 4096; index++) {
                blocks.add(palette.m_128728_(data == null ? 0 : data.m_13514_(index)).m_128461_("Name"));
            }
        }
        return blocks;
    }

    @Override
    public void close() {
        server.stop();
    }
}
