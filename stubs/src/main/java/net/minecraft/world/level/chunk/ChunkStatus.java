// Stand-in for Minecraft's ChunkStatus: 1.20.1's generation steps in order.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Either;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import net.minecraft.server.level.*;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ChunkStatus {
  public interface Step {
    void run(Executor executor, ServerLevel level, ChunkGenerator generator, ThreadedLevelLightEngine light,
        List<ChunkAccess> cache, ChunkAccess chunk);
  }

  private static final List<ChunkStatus> STATUSES = new ArrayList<>();
  private static final EnumSet<Heightmap.Types> PRE_FEATURES =
      EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG);
  private static final EnumSet<Heightmap.Types> POST_FEATURES = EnumSet.of(Heightmap.Types.OCEAN_FLOOR,
      Heightmap.Types.WORLD_SURFACE, Heightmap.Types.MOTION_BLOCKING, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
  private static final Step NOTHING = (e, level, gen, light, cache, chunk) -> {};

  /** EMPTY, STRUCTURE_STARTS, STRUCTURE_REFERENCES, BIOMES, NOISE, SURFACE, CARVERS, LIQUID_CARVERS, FEATURES */
  public static final ChunkStatus f_62314_ = new ChunkStatus("empty", -1, PRE_FEATURES, NOTHING);
  /**
   * Does nothing, where Minecraft's structure_starts step creates structure starts when structure
   * generation is on.
   */
  public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts", 0, PRE_FEATURES, NOTHING);
  public static final ChunkStatus f_62316_ = new ChunkStatus("structure_references", 8, PRE_FEATURES,
      (e, level, gen, light, cache, chunk) -> gen.createReferences(new WorldGenRegion(level, cache, -1), chunk));
  public static final ChunkStatus f_62317_ = new ChunkStatus("biomes", 0, PRE_FEATURES,
      (e, level, gen, light, cache, chunk) -> gen.createBiomes(level.m_7726_().m_214994_(), Blender.m_190153_(),
          level.m_215010_(), chunk));
  /**
   * The join makes this step block until the noise is filled, where Minecraft's noise step returns
   * that future without waiting.
   */
  public static final ChunkStatus f_62318_ = new ChunkStatus("noise", 8, PRE_FEATURES,
      (e, level, gen, light, cache, chunk) -> gen.fillFromNoise(e, Blender.of(new WorldGenRegion(level, cache, 0)),
          level.m_7726_().m_214994_(), level.m_215010_(), chunk).join());
  public static final ChunkStatus f_62319_ = new ChunkStatus("surface", 0, PRE_FEATURES,
      (e, level, gen, light, cache, chunk) -> gen.buildSurface(new WorldGenRegion(level, cache, 0),
          level.m_215010_(), level.m_7726_().m_214994_(), chunk));
  // No carvers: the steps keep their place and ranges.
  public static final ChunkStatus f_62320_ = new ChunkStatus("carvers", 8, POST_FEATURES, NOTHING);
  public static final ChunkStatus f_62321_ = new ChunkStatus("liquid_carvers", 0, POST_FEATURES, NOTHING);
  public static final ChunkStatus f_62322_ = new ChunkStatus("features", 8, POST_FEATURES,
      (e, level, gen, light, cache, chunk) -> {
        Heightmap.m_64256_(chunk, POST_FEATURES);
        gen.m_213609_(new WorldGenRegion(level, cache, 1), chunk, level.m_215010_());
      });
  /** INITIALIZE_LIGHT, LIGHT, SPAWN, FULL */
  public static final ChunkStatus f_279614_ = new ChunkStatus("initialize_light", 0, POST_FEATURES,
      (e, level, gen, light, cache, chunk) -> light.m_284126_(chunk));
  public static final ChunkStatus f_62323_ = new ChunkStatus("light", 1, POST_FEATURES,
      (e, level, gen, light, cache, chunk) -> light.m_215136_(chunk));
  public static final ChunkStatus f_62324_ = new ChunkStatus("spawn", 0, POST_FEATURES,
      (e, level, gen, light, cache, chunk) -> gen.m_6929_(new WorldGenRegion(level, cache, 0)));
  public static final ChunkStatus f_62326_ = new ChunkStatus("full", 0, POST_FEATURES, NOTHING);

  /** Per distance from a full chunk, the least status needed there. */
  private static final List<ChunkStatus> STATUS_BY_RANGE = List.of(f_62326_, f_279614_, f_62320_, f_62317_,
      f_62315_, f_62315_, f_62315_, f_62315_, f_62315_, f_62315_, f_62315_, f_62315_);

  private final String name;
  private final int index;
  private final ChunkStatus parent;
  private final int range;
  private final EnumSet<Heightmap.Types> heightmapsAfter;
  private final Step step;

  private ChunkStatus(String name, int range, EnumSet<Heightmap.Types> heightmapsAfter, Step step) {
    this.name = name;
    this.index = STATUSES.size();
    this.parent = index == 0 ? this : STATUSES.get(index - 1);
    this.range = range;
    this.heightmapsAfter = heightmapsAfter;
    this.step = step;
    STATUSES.add(this);
  }

  /** getStatusList */
  public static List<ChunkStatus> m_62349_() { return Collections.unmodifiableList(STATUSES); }

  /** byName; unknown names read as empty */
  public static ChunkStatus m_62397_(String name) {
    for (ChunkStatus status : STATUSES) {
      if (status.name.equals(name) || ("minecraft:" + status.name).equals(name)) return status;
    }
    return f_62314_;
  }

  /** getIndex / range */
  public int m_62445_() { return index; }
  public int m_62488_() { return range; }
  /** isOrAfter / heightmapsAfter */
  public boolean m_62427_(ChunkStatus other) { return index >= other.index; }
  public EnumSet<Heightmap.Types> m_62500_() { return heightmapsAfter; }
  /** The registry key, e.g. minecraft:noise. */
  public String toString() { return "minecraft:" + name; }

  /** The status a chunk that far away needs before this step (the parent for the chunk itself). */
  public ChunkStatus dependency(int distance) {
    if (distance == 0) return parent;
    int own = 0;
    while (own + 1 < STATUS_BY_RANGE.size() && STATUS_BY_RANGE.get(own + 1).m_62427_(this)) own++;
    // A distance past the end of the list clamps to its last entry, structure_starts, where
    // Minecraft's getStatusAroundFullChunk gives empty; for distances up to a step's range no
    // status here reaches past it, e.g. structure_references gets own = 3 and 3 + 8 = 11, the last
    // index.
    return STATUS_BY_RANGE.get(Math.min(own + distance, STATUS_BY_RANGE.size() - 1));
  }

  /** generate: runs the step on the middle chunk of cache (rows of its neighbours); full makes the finished chunk. */
  public CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_280308_(Executor executor,
      ServerLevel level, ChunkGenerator generator, StructureTemplateManager templates, ThreadedLevelLightEngine light,
      Function<ChunkAccess, CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> full,
      List<ChunkAccess> cache) {
    ChunkAccess chunk = cache.get(cache.size() / 2);
    step.run(executor, level, generator, light, cache, chunk);
    if (chunk instanceof ProtoChunk proto && !proto.m_6415_().m_62427_(this)) proto.m_7150_(this);
    return this == f_62326_ ? full.apply(chunk) : CompletableFuture.completedFuture(Either.left(chunk));
  }
}
