// Stand-in for Minecraft's ServerLevel: one dimension and its chunk source.
package net.minecraft.server.level;

import java.nio.file.Path;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Answers with fixed values where the game reads level data: difficulty is always NORMAL, moon
 * brightness always 1.0, and day time is the server's tick count.
 */
public class ServerLevel extends Level {
  private final MinecraftServer server;
  private final ResourceKey<Level> dimension;
  private final long seed;
  private final NoiseSettings noise;
  private final ServerChunkCache chunkSource;
  private final StructureManager structureManager = new StructureManager();
  private final StructureTemplateManager templates = new StructureTemplateManager();

  public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Path folder,
      NoiseBasedChunkGenerator generator) {
    this.server = server;
    this.dimension = dimension;
    this.seed = seed;
    this.noise = generator.settings().noiseSettings();
    this.chunkSource = new ServerChunkCache(this, folder.resolve("region"), generator, seed);
  }

  public ResourceKey<Level> m_46472_() { return dimension; }
  /** getServer / getSeed / getChunkSource / structureManager */
  public MinecraftServer m_7654_() { return server; }
  public long m_7328_() { return seed; }
  public ServerChunkCache m_7726_() { return chunkSource; }
  public StructureManager m_215010_() { return structureManager; }
  /** getDifficulty / getDayTime / getMoonBrightness */
  public Difficulty m_46791_() { return Difficulty.NORMAL; }
  public long m_46468_() { return server.ticks(); }
  public float m_46940_() { return 1.0f; }
  /** getMinBuildHeight / getHeight / getStructureManager */
  public int m_141937_() { return noise.minY(); }
  public int m_141928_() { return noise.height(); }
  public StructureTemplateManager m_215082_() { return templates; }
}
