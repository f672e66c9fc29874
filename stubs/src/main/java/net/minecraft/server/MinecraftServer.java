// Stand-in for Minecraft's MinecraftServer (dedicated), on its own thread.
package net.minecraft.server;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;
import net.minecraft.commands.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Runs on its own thread, which takes queued tasks and counts a tick only when 50 ms pass with
 * none waiting, rather than ticking at the game's steady rate. It creates only the overworld and
 * the nether, and prepares just the 3 by 3 chunks around the origin instead of the game's larger
 * spawn area. An empty level-seed gives DEFAULT_SEED, where the game picks a random seed.
 */
public class MinecraftServer implements Executor {
  public static final long DEFAULT_SEED = 1201L;
  private static final int SPAWN_RADIUS = 1;
  private final Path runDir;
  private final Path worldRoot;
  private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
  private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
  private final CompletableFuture<Void> stopped = new CompletableFuture<>();
  private volatile Thread thread;
  private volatile boolean running = true;
  private volatile long ticks;
  private Commands commands;
  private ServerPlayer operator;

  private MinecraftServer(Path runDir) {
    this.runDir = runDir.toAbsolutePath();
    this.worldRoot = this.runDir.resolve("world");
  }

  /** Returns once the server is ready. */
  public static MinecraftServer start(Path runDir) {
    MinecraftServer server = new MinecraftServer(runDir);
    CompletableFuture<Void> ready = new CompletableFuture<>();
    server.thread = new Thread(() -> server.run(ready), "Server thread");
    server.thread.start();
    ready.join();
    return server;
  }

  private void run(CompletableFuture<Void> ready) {
    try {
      init();
      ready.complete(null);
      while (running) {
        Runnable task = tasks.poll(50, TimeUnit.MILLISECONDS);
        if (task != null) {
          task.run();
        } else {
          ticks++;
          levels.values().forEach(level -> level.m_7726_().f_8325_.processUnloadsNow());
        }
      }
      System.out.println("Saving chunks");
      for (ServerLevel level : levels.values()) {
        level.m_7726_().f_8325_.saveAllNow();
        level.m_7726_().f_8325_.close();
      }
      stopped.complete(null);
    } catch (Throwable failure) {
      ready.completeExceptionally(failure);
      stopped.completeExceptionally(failure);
    }
  }

  private void init() throws IOException {
    long started = System.nanoTime();
    System.out.println("Starting Minecraft server version 1.20.1 (stand-in) in " + runDir);
    FMLPaths.loadAbsolutePaths(runDir);
    ModLoader.loadMods();
    commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext());
    long seed = seed();
    addLevel(Level.f_46428_, seed, Biome.OVERWORLD, NoiseGeneratorSettings.OVERWORLD);
    addLevel(Level.f_46429_, seed, Biome.NETHER, NoiseGeneratorSettings.NETHER);
    ServerLevel overworld = levels.get(Level.f_46428_);
    operator = new ServerPlayer(this, overworld, "Operator");
    System.out.println("Preparing spawn area");
    for (int x = -SPAWN_RADIUS; x <= SPAWN_RADIUS; x++) {
      for (int z = -SPAWN_RADIUS; z <= SPAWN_RADIUS; z++) overworld.m_7726_().getChunk(x, z, ChunkStatus.f_62326_, true);
    }
    levels.values().forEach(level -> level.m_7726_().f_8325_.unloadUnfinishedNow());
    System.out.printf("Spawn area: %d chunks read from disk, %d generated%n", overworld.m_7726_().f_8325_.loaded,
        overworld.m_7726_().f_8325_.created);
    System.out.printf("Done (%.3fs)! Seed %d. Type a command (e.g. pregen status), \"player <command>\" to run it"
        + " as an operator player, or \"stop\".%n", (System.nanoTime() - started) / 1e9, seed);
  }

  private long seed() throws IOException {
    Properties properties = new Properties();
    Path file = runDir.resolve("server.properties");
    if (Files.exists(file)) {
      try (InputStream in = Files.newInputStream(file)) {
        properties.load(in);
      }
    }
    String seed = properties.getProperty("level-seed", "").trim();
    if (seed.isEmpty()) return DEFAULT_SEED;
    try {
      return Long.parseLong(seed);
    } catch (NumberFormatException notANumber) {
      return seed.hashCode();
    }
  }

  private void addLevel(ResourceKey<Level> key, long seed, List<Holder<Biome>> biomes, NoiseGeneratorSettings settings) {
    levels.put(key, new ServerLevel(this, key, seed, DimensionType.m_196975_(key, worldRoot),
        new NoiseBasedChunkGenerator(biomes, Holder.m_205709_(settings))));
  }

  /** getLevel */
  public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
  /** getWorldPath */
  public Path m_129843_(LevelResource resource) { return worldRoot.resolve(resource.id()).normalize(); }

  /** createCommandSourceStack: the console, with permission level 4 */
  public CommandSourceStack m_129893_() {
    return new CommandSourceStack(message -> System.out.println(message.getString()), levels.get(Level.f_46428_), 4,
        this, null);
  }

  public ServerPlayer operator() { return operator; }
  public long ticks() { return ticks; }
  /** isSameThread */
  public boolean m_18695_() { return Thread.currentThread() == thread; }

  public void execute(Runnable task) {
    if (m_18695_()) task.run();
    else tasks.add(task);
  }

  /** submit */
  public <V> CompletableFuture<V> m_18691_(Supplier<V> task) {
    return m_18695_() ? CompletableFuture.completedFuture(task.get()) : CompletableFuture.supplyAsync(task, tasks::add);
  }

  public int runCommand(CommandSourceStack source, String command) {
    return m_18691_(() -> commands.m_230957_(source, command)).join();
  }

  /** Saves every level, stops the server thread and waits for it. */
  public void stop() {
    running = false;
    if (!m_18695_()) stopped.join();
  }
}
