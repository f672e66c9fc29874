/*
 * Implements the /pregen command tree. Handlers registered on a Brigadier dispatcher keep the
 * target dimension and center in static volatile fields, and start or resume turns them into a
 * DynamicBatchPreGen task that runs on a daemon thread. Start, resume, reset and stop lock on the
 * class, so checking whether a task is running and replacing activeTask happen as one step. Status
 * and the world and center setters read or write the volatile fields without that lock. Each start
 * reloads PreGenConfig, and resume reads the last run's radius and center from PreGenSaveFile
 * before going through the same start path.
 */
package com.example.pregen;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.io.IOException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PreGenCommand {

    /**
     * Upper bound on the absolute block coordinate a requested area may reach, compared in long
     * arithmetic in startPreGen.
     */
    private static final long MAX_WORLD_COORDINATE = 29999984L;
    /**
     * Holds the most recently started task; it is not cleared when that task finishes or is
     * cancelled, so every caller pairs the null check with isRunning(). Writes happen under the
     * class lock, and volatile lets status read it without locking.
     */
    private static volatile DynamicBatchPreGen activeTask = null;

    // Settings for the next /pregen start. null dimension = the world the
    // command is run in; center [0, 0] = the world origin.
    private static volatile ResourceKey<Level> selectedWorld = null;
    /**
     * Read only at the moment a task is built, so changing the center later never moves a task
     * that is already running.
     */
    private static volatile int centerX = 0;
    private static volatile int centerZ = 0;


    /**
     * Each executes handler returns 1 on success and 0 when it refuses or fails. Brigadier
     * enforces the argument bounds before any handler runs: world_k 1 to 100, batch_size 512 to
     * 10000, thread count 1 to 128. The bare world, center, set and per-key nodes only show the
     * current values and change nothing.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext, Commands.CommandSelection selection) {
        dispatcher.register(Commands.m_82127_("pregen")
                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                // /pregen start is bare (center = the world origin) unless center was set first
                .then(Commands.m_82127_("start")
                        .then(Commands.m_82129_("world_k", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> startPreGen(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "world_k"), false))
                                // profiling can be produced on demand from a normal run:
                                //   /pregen start <n> profile
                                .then(Commands.m_82127_("profile")
                                        .executes(ctx -> startPreGen(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "world_k"), true)))))
                // Choose the world to generate in — any loaded custom dimension, not just the one the command runs in
                .then(Commands.m_82127_("world")
                        .executes(ctx -> showSettings(ctx.getSource()))
                        .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                .executes(ctx -> setWorld(ctx.getSource(),
                                        DimensionArgument.m_88808_(ctx, "dimension")))))
                // Choose the center of the next region
                .then(Commands.m_82127_("center")
                        .executes(ctx -> showSettings(ctx.getSource()))
                        .then(Commands.m_82129_("position", ColumnPosArgument.m_118989_())
                                .executes(ctx -> setCenter(ctx.getSource(),
                                        ColumnPosArgument.m_118992_(ctx, "position")))))
                // Continue the last run after a restart: the saved radius and center from
                // Ultra Fast Pregen's save file of the selected world.
                .then(Commands.m_82127_("resume")
                        .executes(ctx -> resumePreGen(ctx.getSource())))
                // Forget Ultra Fast Pregen's memory in the selected world. Chunks that
                // already exist on disk are still kept while skip_existing_chunks=true.
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> resetSaveFile(ctx.getSource())))
                .then(Commands.m_82127_("stop")
                        .executes(ctx -> stopPreGen(ctx.getSource())))
                .then(Commands.m_82127_("status")
                        .executes(ctx -> statusPreGen(ctx.getSource())))
                // config/ultrafastpregen.conf from the game, applied to the next task
                .then(Commands.m_82127_("set")
                        .executes(ctx -> showConfig(ctx.getSource()))
                        .then(Commands.m_82127_("batch_size")
                                .executes(ctx -> showConfig(ctx.getSource()))
                                .then(Commands.m_82129_("blocks", IntegerArgumentType.integer(512, 10000))
                                        .executes(ctx -> setConfig(ctx.getSource(), "batch_size",
                                                Integer.toString(IntegerArgumentType.getInteger(ctx, "blocks"))))))
                        .then(Commands.m_82127_("threads")
                                .executes(ctx -> showConfig(ctx.getSource()))
                                .then(Commands.m_82127_("max")
                                        .executes(ctx -> setConfig(ctx.getSource(), "threads", "max")))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 128))
                                        .executes(ctx -> setConfig(ctx.getSource(), "threads",
                                                Integer.toString(IntegerArgumentType.getInteger(ctx, "count"))))))
                        .then(Commands.m_82127_("skip_existing_chunks")
                                .executes(ctx -> showConfig(ctx.getSource()))
                                .then(Commands.m_82129_("keep", BoolArgumentType.bool())
                                        .executes(ctx -> setConfig(ctx.getSource(), "skip_existing_chunks",
                                                Boolean.toString(BoolArgumentType.getBool(ctx, "keep"))))))));
    }

    /** {@code /pregen set <key> ...}: write config/ultrafastpregen.conf. */
    private static int setConfig(CommandSourceStack source, String key, String value) {
        // The file is written first; on an IOException the method reports the message and returns
        // 0 without touching anything else.
        try {
            PreGenConfig.set(PreGenMod.configDirectory, key, value);
        } catch (IOException e) {
            source.m_81352_(Component.m_237113_(
                    "§c[PreGen] Could not write config/ultrafastpregen.conf: " + e.getMessage()));
            return 0;
        }
        // The volatile field is copied once so the null check and isRunning() look at the same
        // task even if a new one replaces it meanwhile.
        DynamicBatchPreGen running = activeTask;
        String when = (running != null && running.isRunning())
                ? "the running task keeps its settings; the next /pregen start uses it"
                : "used from the next /pregen start";
        source.m_288197_(() -> Component.m_237113_(
                "§a[PreGen] " + key + "=" + value + " saved in config/ultrafastpregen.conf §7(" + when + ")"), true);
        return 1;
    }

    /**
     * Echo the current values with a hint of how to change them.
     */
    private static int showConfig(CommandSourceStack source) {
        // Loaded fresh on every call, so hand edits to the file show up without a restart.
        PreGenConfig config = PreGenConfig.load();
        // With threadsFromCpuCount set, the resolved count is shown in brackets, for example "max
        // (16)", rather than the bare number.
        String threads = config.threadsFromCpuCount
                ? "max (" + config.threads + ")"
                : Integer.toString(config.threads);
        source.m_288197_(() -> Component.m_237113_(String.format(
                "§a[PreGen] batch_size=%d | threads=%s | skip_existing_chunks=%b"
                        + " §7(change with /pregen set <key> <value>; config/%s)",
                config.batchSizeBlocks, threads, config.skipExistingChunks,
                PreGenConfig.FILE_NAME)), false);
        return 1;
    }

    /** {@code /pregen start <world_k>}: begin a fresh region around the selected center. */
    private static int startPreGen(CommandSourceStack source, int worldK, boolean profileRun) {
        // The lock is taken again by the overload that does the real start; Java monitors are
        // reentrant, so the nested acquire does not block.
        synchronized (PreGenCommand.class) {
            ServerLevel level = selectedLevel(source);
            return level == null ? 0 : startPreGen(source, level, worldK, centerX, centerZ, profileRun);
        }
    }

    /**
     * The world the command targets: the one chosen by /pregen world, or the world the
     * command is run in when none was. Null after a failure message was sent.
     */
    private static ServerLevel selectedLevel(CommandSourceStack source) {
        ResourceKey<Level> dimension = selectedWorld;
        // A chosen dimension is looked up on the server each time and can come back null when that
        // level is not loaded; with no choice the command's own level is used.
        ServerLevel level = dimension != null ? source.m_81377_().m_129880_(dimension) : source.m_81372_();
        if (level == null) {
            source.m_81352_(Component.m_237113_(
                    "§c[PreGen] World " + dimension.m_135782_() + " is not loaded. Choose another with /pregen world <dimension>."));
        }
        return level;
    }

    /**
     * {@code /pregen resume}: continue the last saved run of the selected world with its
     * radius and center.
     */
    private static int resumePreGen(CommandSourceStack source) {
        synchronized (PreGenCommand.class) {
            ServerLevel level = selectedLevel(source);
            if (level == null) {
                return 0;
            }
            PreGenSaveFile save;
            try {
                // Both IOException and RuntimeException from loading are caught, so a damaged file
                // ends in a message and a return of 0 rather than an exception out of the command.
                save = PreGenSaveFile.load(level);
            } catch (IOException | RuntimeException e) {
                source.m_81352_(Component.m_237113_("§c[PreGen] Could not read the save file: " + e.getMessage()));
                return 0;
            }
            // A seed change counts the same as no recorded run, so progress saved under a
            // different seed is never resumed.
            if (save.seedChanged() || !save.hasLastRun()) {
                source.m_81352_(Component.m_237113_("§e[PreGen] No earlier Ultra Fast Pregen run is recorded in "
                        + level.m_46472_().m_135782_() + ". Use /pregen start <world_k>."));
                return 0;
            }
            // A completed run is not refused: the note is only informational, and the start below
            // still runs with the same radius and center.
            if (save.lastCompleted()) {
                source.m_288197_(() -> Component.m_237113_(String.format(
                        "§7[PreGen] The last run (%dk centered on [%d, %d]) already completed; every finished tile is skipped.",
                        save.lastWorldK(), save.lastCenterX(), save.lastCenterZ())), false);
            }
            // Resume never turns profiling on, whatever the earlier run used.
            return startPreGen(source, level, save.lastWorldK(), save.lastCenterX(), save.lastCenterZ(), false);
        }
    }

    /** {@code /pregen reset}: forget the run memory of the selected world. */
    private static int resetSaveFile(CommandSourceStack source) {
        synchronized (PreGenCommand.class) {
            ServerLevel level = selectedLevel(source);
            if (level == null) {
                return 0;
            }
            DynamicBatchPreGen running = activeTask;
            // Refused while any task is running, not only one in the selected world, because the
            // save file of a running task must not be deleted under it.
            if (running != null && running.isRunning()) {
                source.m_81352_(Component.m_237113_("§c[PreGen] Stop the running task before resetting its save file."));
                return 0;
            }
            try {
                // delete reports whether a file was there; both outcomes count as success and
                // return 1, only an IOException returns 0.
                boolean deleted = PreGenSaveFile.delete(level);
                source.m_288197_(() -> Component.m_237113_(deleted
                        ? "§a[PreGen] Forgot Ultra Fast Pregen's progress in " + level.m_46472_().m_135782_()
                                + "; chunks that exist on disk are still kept while skip_existing_chunks=true."
                        : "§7[PreGen] " + level.m_46472_().m_135782_() + " has no Ultra Fast Pregen save file."), true);
                return 1;
            } catch (IOException e) {
                source.m_81352_(Component.m_237113_("§c[PreGen] Could not delete the save file: " + e.getMessage()));
                return 0;
            }
        }
    }

    /**
     * Start the batch pre-generation loop on a daemon thread for a square area of
     * worldK thousand blocks per side around the given center.
     */
    private static int startPreGen(CommandSourceStack source, ServerLevel level, int worldK, int centerX, int centerZ, boolean profileRun) {
        synchronized (PreGenCommand.class) {
            // Checking for a running task and assigning activeTask below happen under one lock, so
            // two concurrent starts cannot both pass this test.
            if (activeTask != null && activeTask.isRunning()) {
                source.m_81352_(Component.m_237113_("§c[PreGen] A pre-generation task is already currently running!"));
                return 0;
            }

            // The area reaches 500 blocks per k from the center plus a 160-block margin.
            // Refuse before anything is dispatched when it would pass the world limit.
            long reach = worldK * 500L + 160L;
            if (Math.abs((long) centerX) + reach > MAX_WORLD_COORDINATE
                    || Math.abs((long) centerZ) + reach > MAX_WORLD_COORDINATE) {
                source.m_81352_(Component.m_237113_(String.format(
                        "§c[PreGen] A %dk area centered on [%d, %d] reaches past the world limit of ±%d.",
                        worldK, centerX, centerZ, MAX_WORLD_COORDINATE)));
                return 0;
            }

            // The config is captured here and passed to the task, which is why a later /pregen set
            // only affects the next start.
            PreGenConfig config = PreGenConfig.load();

            // If the configured batch size does not fit in the free heap, scale it down.
            long freeHeap = PreGenConfig.freeHeapBytes();
            int requested = config.batchSizeBlocks;
            int effective = PreGenConfig.fitBatchToHeap(requested, freeHeap);
            if (effective != requested) {
                // The warning is sent only when the size was actually reduced; bytes are divided
                // by 1024³, so 2,147,483,648 free bytes print as 2.0 GB.
                String warning = String.format(
                        "§e[PreGen] Only %.1f GB of heap is free, too little for batch_size=%d; using %d (a little slower). "
                                + "Give Minecraft more memory (-Xmx on a server, the launcher's memory setting in singleplayer) to use the configured size.",
                        freeHeap / (1024.0 * 1024.0 * 1024.0), requested, effective);
                source.m_288197_(() -> Component.m_237113_(warning), true);
            }

            source.m_288197_(() -> Component.m_237113_(String.format(
                    "§a[PreGen] Starting generation for %dk x %dk in %s centered on [%d, %d] | Batch: %d x %d blocks | Threads: %d%s | Existing chunks: %s §7(change in config/%s)",
                    worldK, worldK, level.m_46472_().m_135782_(), centerX, centerZ,
                    effective, effective, config.threads,
                    config.threadsFromCpuCount ? " (max)" : "",
                    config.skipExistingChunks ? "kept" : "overwritten",
                    PreGenConfig.FILE_NAME)), true);

            // Progress messages go only to a player who ran the command; other sources get none.
            // The callback is invoked from the worker, so the send is handed to the server's
            // executor instead of running on the worker thread.
            DynamicBatchPreGen task = new DynamicBatchPreGen(level, worldK, effective, config.threads, centerX, centerZ, msg -> {
                Entity entity = source.m_81373_();
                if (entity instanceof ServerPlayer player) {
                    source.m_81377_().execute(() -> {
                        player.m_213846_(Component.m_237113_("§7" + msg));
                    });
                }
            });
            task.setTerrainPipeline(config.terrainPipeline);
            task.setParallelSteps(config.parallelSteps);
            task.setReleaseMemoryEachBatch(config.releaseMemoryEachBatch);
            task.setSkipExistingChunks(config.skipExistingChunks);
            // turn off batch overlap when it does not fit in the free heap
            if (!PreGenConfig.overlapFits(effective, freeHeap)) {
                task.setOverlapBatches(false);
            }
            if (profileRun) {
                task.enableProfiling();
            }
            // Published while the lock is still held and before the thread starts, so a stop or
            // status issued right after the start already finds this task.
            activeTask = task;

            // A daemon thread does not keep the JVM alive, so a server shutdown is not held up by
            // an unfinished run.
            Thread coordinator = new Thread(task::start, "PreGen-Worker");
            coordinator.setDaemon(true);
            coordinator.start();
            return 1;
        }
    }

    /** {@code /pregen world <dimension>}: mark the dimension the next start generates in. */
    private static int setWorld(CommandSourceStack source, ServerLevel level) {
        // Only the dimension key is stored, not the level, so a start, resume or reset looks the
        // level up again and notices if it has been unloaded.
        selectedWorld = level.m_46472_();
        source.m_288197_(() -> Component.m_237113_(
                "§a[PreGen] Next /pregen start generates in §f" + level.m_46472_().m_135782_()
                        + "§a" + runningNote()), true);
        return 1;
    }

    /** {@code /pregen center <x> <z>}: set the block position the next start is centered on. */
    private static int setCenter(CommandSourceStack source, ColumnPos center) {
        // Written without the class lock; a start that is already past its read of these fields
        // keeps the old values.
        centerX = center.f_140723_();
        centerZ = center.f_140724_();
        source.m_288197_(() -> Component.m_237113_(String.format(
                "§a[PreGen] Next /pregen start is centered on block §f[%d, %d]§a%s",
                center.f_140723_(), center.f_140724_(), runningNote())), true);
        return 1;
    }

    /** Suffix reminding that a running task keeps the settings it captured at start. */
    private static String runningNote() {
        // The same snapshot pattern as in setConfig, so a task finishing between the two checks
        // cannot make this throw.
        DynamicBatchPreGen running = activeTask;
        return (running != null && running.isRunning())
                ? " §7(the running task keeps its current settings)"
                : ".";
    }

    /** {@code /pregen world}: report the currently selected world and center. */
    private static int showSettings(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_(settingsLine()), false);
        return 1;
    }

    /**
     * A null selectedWorld is shown as "your current world", matching the fallback in
     * selectedLevel.
     */
    private static String settingsLine() {
        ResourceKey<Level> dimension = selectedWorld;
        return String.format(
                "§7[PreGen] Next start: world §f%s§7, center §f[%d, %d]§7. Change with /pregen world <dimension> and /pregen center <x> <z>.",
                dimension != null ? dimension.m_135782_().toString() : "your current world",
                centerX, centerZ);
    }

    /**
     * Stop the current pre-generation task.
     */
    private static int stopPreGen(CommandSourceStack source) {
        synchronized (PreGenCommand.class) {
            // Only a running task can be cancelled; an instance that has already finished stays in
            // activeTask but is reported as not running.
            if (activeTask == null || !activeTask.isRunning()) {
                source.m_81352_(Component.m_237113_("§e[PreGen] No active pre-generation task is running."));
                return 0;
            }
            // cancel only raises the request; the worker ends after its current batch, so
            // isRunning may still be true for a while afterwards.
            activeTask.cancel();
            source.m_288197_(() -> Component.m_237113_("§6[PreGen] Cancellation request sent. Task will stop after finishing current batch."), true);
            return 1;
        }
    }

    /**
     * Print the real-time status progress, elapsed time, ETA, and JVM memory allocation status.
     */
    private static int statusPreGen(CommandSourceStack source) {
        // Read once without the lock; a finished or cancelled task is still reported here until a
        // new start replaces it, and only null means idle.
        DynamicBatchPreGen task = activeTask;
        if (task == null) {
            source.m_288197_(() -> Component.m_237113_(
                    "§7[PreGen] Status: §eIdle §7(No active pre-generation task).\n" + settingsLine()), false);
            return 1;
        }

        int index = task.getCurrentBatchIndex();
        int completed = task.getCompletedBatchesCount();
        int total = task.getTotalBatchesCount();
        int chunksDone = task.getCompletedChunksCount();
        int totalChunks = task.getTotalWorldChunks();
        double cps = task.getRealtimeChunksPerSecond();
        
        long elapsedTotalMs = task.getElapsedMillis();
        String eta = task.getEstimatedRemainingTime();

        // Read memory stats directly
        Runtime runtime = Runtime.getRuntime();
        // Integer division truncates each figure to whole MB. Used memory is committed heap minus
        // free heap, and max is the ceiling the JVM may grow to.
        long totalMemMB = runtime.totalMemory() / (1024 * 1024);
        long freeMemMB = runtime.freeMemory() / (1024 * 1024);
        long maxMemMB = runtime.maxMemory() / (1024 * 1024);
        long usedMemMB = totalMemMB - freeMemMB;

        // %% prints a literal percent sign. The skipped figure in brackets is
        // getResumedChunksCount, shown next to the processed and total chunk counts.
        String msg = String.format(
                "§6========== [PreGen Status] ==========\n" +
                "§aOverall Progress: §e%.1f%%\n" +
                "§aCompleted Tiles: §e%d / %d\n" +
                "§aProcessed Chunks: §f%d / %d §7(%d skipped: already generated)\n" +
                "§aWorld: §f%s §7| §aCenter: §f[%d, %d]\n" +
                "§aCurrent Tile: §f%d §7Block [%d, %d]\n" +
                "§aOverall Speed: §f%.1f chunks/s\n" +
                "§aElapsed Time: §f%s §7| §aRemaining ETA: §e%s\n" +
                "§aJVM RAM Usage: §f%dMB / %dMB §7(Max: %dMB)\n" +
                "§6=====================================",
                task.getProgressPercent(), completed, total,
                chunksDone, totalChunks, task.getResumedChunksCount(),
                task.getWorldName(), task.getCenterX(), task.getCenterZ(),
                index, task.getCurrentMinX(), task.getCurrentMinZ(),
                cps, DynamicBatchPreGen.formatDuration(elapsedTotalMs), eta,
                usedMemMB, totalMemMB, maxMemMB
        );

        source.m_288197_(() -> Component.m_237113_(msg), false);
        return 1;
    }
}
