/*
 * Drives the /pregen settings commands through one ServerHarness and checks their replies, the
 * settings file and the save files they touch. The server starts once for the class, so a setting
 * that one test changes stays for the next. Because no test order is set, tests that change the
 * world, the centre or skip_existing_chunks set them back at their end.
 */
package com.example.pregen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.Commands;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /pregen commands that choose, show and store settings, on a server with no task run yet. */
class CommandJobsTest {
    @TempDir
    static Path dir;
    static ServerHarness server;

    @BeforeAll
    static void start() throws IOException {
        server = new ServerHarness(dir);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    @Test
    void serverLoadsTheModAndItsCommand() throws ReflectiveOperationException {
        // The config folder comes from the harness run folder, which is where
        // setWritesOneKeyAndKeepsTheOtherLines later finds the settings file.
        assertEquals(dir.resolve("config").toAbsolutePath(), PreGenMod.configDirectory);
        assertTrue(WorldgenCompat.allMixinConfigs(Commands.class).contains("pregen.mixins.json"));
        assertTrue(server.run("pregen status").contains("[PreGen] Status: §eIdle"));
    }

    @Test
    void worldShowsAndChoosesLoadedDimensions() {
        assertTrue(server.run("pregen world").contains("world §fminecraft:overworld"));
        assertTrue(server.run("pregen world minecraft:the_nether").contains("generates in §fminecraft:the_nether"));
        // An unknown id is refused and leaves the earlier choice in place, as the next line shows
        // by still finding the_nether.
        assertTrue(server.run("pregen world minecraft:nowhere").contains("Unknown dimension 'minecraft:nowhere'"));
        assertTrue(server.run("pregen world").contains("world §fminecraft:the_nether"));
        // Restores the harness default for tests that run later on the same server.
        server.run("pregen world minecraft:overworld");
    }

    @Test
    void centerShowsAndChoosesTheBlock() {
        assertTrue(server.run("pregen center 100 -200").contains("centered on block §f[100, -200]"));
        assertTrue(server.run("pregen center").contains("center §f[100, -200]"));
        server.run("pregen center 0 0");
    }

    @Test
    void setWritesOneKeyAndKeepsTheOtherLines() throws IOException {
        Path file = dir.resolve("config").resolve(PreGenConfig.FILE_NAME);
        // Seeding the file with a comment and two keys shows what set touches: an existing key is
        // replaced where it stands, new keys are added at the end, and the rest is kept.
        Files.write(file, List.of("# settings", "terrain_pipeline=fused", "batch_size=2048"));
        assertTrue(server.run("pregen set batch_size 1024").contains("batch_size=1024 saved"));
        // A value under the minimum of 512 is refused while parsing and never reaches the file,
        // which still holds 1024 below.
        assertTrue(server.run("pregen set batch_size 5").contains("Integer must not be less than 512, found 5"));
        server.run("pregen set threads max");
        server.run("pregen set skip_existing_chunks false");
        assertEquals(List.of("# settings", "terrain_pipeline=fused", "batch_size=1024", "threads=max",
                "skip_existing_chunks=false"), Files.readAllLines(file));
        // With no arguments, set lists the values and shows threads=max with the processor count
        // in parentheses.
        assertTrue(server.run("pregen set").contains("batch_size=1024 | threads=max ("
                + Runtime.getRuntime().availableProcessors() + ") | skip_existing_chunks=false"));
        server.run("pregen set skip_existing_chunks true");
    }

    @Test
    void stopAndResetWithNothingRunning() throws IOException {
        assertTrue(server.run("pregen stop").contains("No active pre-generation task is running"));
        Path data = dir.resolve("world").resolve("data");
        Files.createDirectories(data);
        // Empty files are enough, since reset only has to find and delete them; both names are
        // created to show that it removes each.
        Files.write(data.resolve(PreGenSaveFile.FILE_NAME), new byte[0]);
        Files.write(data.resolve(PreGenSaveFile.LEGACY_FILE_NAME), new byte[0]);
        assertTrue(server.run("pregen reset").contains("Forgot Ultra Fast Pregen's progress in minecraft:overworld"));
        assertFalse(Files.exists(data.resolve(PreGenSaveFile.FILE_NAME)));
        assertFalse(Files.exists(data.resolve(PreGenSaveFile.LEGACY_FILE_NAME)));
        assertTrue(server.run("pregen reset").contains("has no Ultra Fast Pregen save file"));
        assertTrue(server.run("pregen resume").contains("No earlier Ultra Fast Pregen run is recorded"));
    }
}
