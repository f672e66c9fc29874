// Stand-in for Minecraft's ChunkAccess: sections, heightmaps, biomes, noise chunk.
package net.minecraft.world.level.chunk;

import java.util.*;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseChunk;

public abstract class ChunkAccess implements LightChunk {
  protected final ChunkPos pos;
  protected final int minY;
  protected final LevelChunkSection[] sections;
  protected final Map<Heightmap.Types, Heightmap> heightmaps;
  private NoiseChunk noiseChunk;
  /** Positions marked for post-processing, packed with chunk-local x and z. */
  public final Set<Long> postProcessing;
  protected volatile boolean unsaved = true;
  private volatile boolean lightCorrect;
  /** Saved by an older version: blending applies around it. */
  public boolean old;

  protected ChunkAccess(ChunkPos pos, int minY, int height) {
    this.pos = pos;
    this.minY = minY;
    this.sections = new LevelChunkSection[height >> 4];
    for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    this.heightmaps = new EnumMap<>(Heightmap.Types.class);
    this.postProcessing = new TreeSet<>();
  }

  /** A view of the same data. */
  protected ChunkAccess(ChunkAccess from) {
    this.pos = from.pos;
    this.minY = from.minY;
    this.sections = from.sections;
    this.heightmaps = from.heightmaps;
    this.postProcessing = from.postProcessing;
    this.lightCorrect = from.lightCorrect;
    this.unsaved = from.unsaved;
    this.old = from.old;
  }

  /** getPos */
  public ChunkPos m_7697_() { return pos; }
  /** getStatus */
  public abstract ChunkStatus m_6415_();
  /** setBlockState (SRG m_6978_): the previous state. */
  public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean moved);

  /** getBlockState; x and z may be local or absolute. */
  public BlockState m_8055_(BlockPos pos) {
    int y = pos.m_123342_();
    // Outside the build height every chunk kind gives plain air here, where Minecraft's ProtoChunk
    // gives void air.
    if (y < minY || y >= m_151558_()) return Blocks.f_50016_.m_49966_();
    return sections[m_151564_(y)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
  }

  /** getMinBuildHeight / getMaxBuildHeight / getHeight */
  public int m_141937_() { return minY; }
  public int m_151558_() { return minY + m_141928_(); }
  public int m_141928_() { return sections.length << 4; }
  /** getSectionIndex / getSection / getSections */
  public int m_151564_(int y) { return (y >> 4) - (minY >> 4); }
  public LevelChunkSection m_183278_(int index) { return sections[index]; }
  public LevelChunkSection[] m_7103_() { return sections; }
  /** getOrCreateHeightmapUnprimed */
  public Heightmap m_6005_(Heightmap.Types type) { return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)); }
  /** hasPrimedHeightmap */
  public boolean m_187658_(Heightmap.Types type) { return heightmaps.containsKey(type); }

  /** getHeight */
  public int m_5885_(Heightmap.Types type, int x, int z) {
    Heightmap map = heightmaps.get(type);
    if (map == null) {
      Heightmap.m_64256_(this, EnumSet.of(type));
      map = heightmaps.get(type);
    }
    return map.m_64242_(x & 15, z & 15) - 1;
  }

  /** markPosForPostprocessing */
  public void m_8113_(BlockPos pos) {
    // One set of packed positions for the whole chunk, unlike Minecraft, which keeps a short list
    // per section.
    postProcessing.add(BlockPos.m_121882_(pos.m_123341_() & 15, pos.m_123342_(), pos.m_123343_() & 15));
  }

  /** getOrCreateNoiseChunk */
  public NoiseChunk m_223012_(Function<ChunkAccess, NoiseChunk> factory) {
    if (noiseChunk == null) noiseChunk = factory.apply(this);
    return noiseChunk;
  }

  /** getNoiseBiome, in absolute quart coordinates */
  public Holder<Biome> m_203495_(int x, int y, int z) {
    int minQuart = minY >> 2;
    int clamped = Math.max(minQuart, Math.min(minQuart + (m_141928_() >> 2) - 1, y));
    return sections[m_151564_(clamped << 2)].m_204433_(x & 3, clamped & 3, z & 3);
  }

  /** setUnsaved / isUnsaved */
  public void m_8092_(boolean unsaved) { this.unsaved = unsaved; }
  public boolean m_6344_() { return unsaved; }
  /** setLightCorrect / isLightCorrect */
  public void m_8094_(boolean correct) { this.lightCorrect = correct; }
  public boolean m_6332_() { return lightCorrect; }
}
