package com.example.pregen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of config/ultrafastpregen.conf, one {@code key=value} per line ({@code #} starts a
 * comment). A missing file, key or unreadable value gives the default.
 */
final class PreGenConfig {
    static final String FILE_NAME = "ultrafastpregen.conf";
    /** The smallest batch the command accepts. */
    private static final int MIN_BATCH = 512;
    /** Heap one chunk of a batch holds while it is generated. */
    private static final long CHUNK_BYTES = 128L * 1024;
    /** Chunks generated around a batch on each side for the generation steps' neighbours. */
    private static final int MARGIN_CHUNKS = 10;

    enum TerrainPipeline { AUTO, VANILLA, FUSED }

    int batchSizeBlocks = 1024;
    int threads = Runtime.getRuntime().availableProcessors();
    boolean threadsFromCpuCount = true;
    boolean skipExistingChunks = true;
    TerrainPipeline terrainPipeline = TerrainPipeline.AUTO;
    boolean parallelSteps = true;
    boolean releaseMemoryEachBatch = false;

    static PreGenConfig load() {
        PreGenConfig config = new PreGenConfig();
        Map<String, String> values = read(PreGenMod.configDirectory.resolve(FILE_NAME));
        try {
            config.batchSizeBlocks = Math.max(MIN_BATCH, Math.min(10000,
                    Integer.parseInt(values.getOrDefault("batch_size", "1024"))));
        } catch (NumberFormatException ignored) {
            // the default stays
        }
        try {
            String threads = values.getOrDefault("threads", "max");
            if (!threads.equals("max")) {
                config.threads = Math.max(1, Math.min(128, Integer.parseInt(threads)));
                config.threadsFromCpuCount = false;
            }
        } catch (NumberFormatException ignored) {
            // max stays
        }
        config.skipExistingChunks = !values.getOrDefault("skip_existing_chunks", "true").equals("false");
        try {
            config.terrainPipeline = TerrainPipeline.valueOf(values.getOrDefault("terrain_pipeline", "auto").toUpperCase());
        } catch (IllegalArgumentException ignored) {
            // auto stays
        }
        config.parallelSteps = !values.getOrDefault("parallel_steps", "true").equals("false");
        config.releaseMemoryEachBatch = values.getOrDefault("release_memory_each_batch", "false").equals("true");
        return config;
    }

    private static Map<String, String> read(Path file) {
        Map<String, String> values = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file)) {
                int equals = line.indexOf('=');
                if (equals > 0 && !line.trim().startsWith("#")) {
                    values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
        } catch (NoSuchFileException missing) {
            // every default applies
        } catch (IOException e) {
            PreGenMod.LOGGER.warn("[PreGen] Could not read {}: {}", file, e.toString());
        }
        return values;
    }

    /** Writes one key, replacing its line or adding one, and keeps every other line. */
    static void set(Path dir, String key, String value) throws IOException {
        Path file = dir.resolve(FILE_NAME);
        List<String> lines = Files.exists(file) ? new ArrayList<>(Files.readAllLines(file)) : new ArrayList<>();
        int at = -1;
        for (int i = 0; i < lines.size() && at < 0; i++) {
            int equals = lines.get(i).indexOf('=');
            if (equals > 0 && lines.get(i).substring(0, equals).trim().equals(key)) {
                at = i;
            }
        }
        if (at < 0) {
            lines.add(key + "=" + value);
        } else {
            lines.set(at, key + "=" + value);
        }
        Files.createDirectories(dir);
        Files.write(file, lines);
    }

    /** Heap the JVM can still hand out: the maximum minus what is in use. */
    static long freeHeapBytes() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * The requested batch, or the largest whole-chunk batch whose chunks (margin included) fit in
     * the free heap, but never below the smallest batch the command accepts.
     */
    static int fitBatchToHeap(int requested, long freeHeap) {
        if (batchBytes(requested) <= freeHeap) {
            return requested;
        }
        long side = (long) Math.sqrt((double) freeHeap / CHUNK_BYTES) - 2 * MARGIN_CHUNKS;
        return (int) Math.max(MIN_BATCH, Math.min(requested, side * 16));
    }

    /** Whether two batches fit at once, as overlapping one batch's writes with the next needs. */
    static boolean overlapFits(int batchBlocks, long freeHeap) {
        return 2 * batchBytes(batchBlocks) <= freeHeap;
    }

    private static long batchBytes(int batchBlocks) {
        long side = (batchBlocks + 15) / 16 + 2 * MARGIN_CHUNKS;
        return side * side * CHUNK_BYTES;
    }
}
