// Stand-in for Minecraft's NoiseBasedChunkGenerator: biomes, terrain, surface.
package net.minecraft.world.level.levelgen;

import com.google.common.base.Suppliers;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
  /** settings */
  private final Holder<NoiseGeneratorSettings> f_64318_;
  private final List<Holder<Biome>> biomes;
  private final Supplier<Aquifer.FluidPicker> globalFluidPicker;

  public NoiseBasedChunkGenerator(List<Holder<Biome>> biomes, Holder<NoiseGeneratorSettings> settings) {
    this.biomes = biomes;
    this.f_64318_ = settings;
    this.globalFluidPicker = Suppliers.memoize(() -> createFluidPicker(settings.m_203334_()));
  }

  /** Lava in the bottom four blocks, the sea's fluid up to sea level; y alone decides. */
  private static Aquifer.FluidPicker createFluidPicker(NoiseGeneratorSettings settings) {
    // The lava level follows minY + 4 here, so with minY 0 the lava boundary sits at y 4, whereas
    // Minecraft fixes it at y -54 whatever the settings.
    int lavaLevel = settings.noiseSettings().minY() + 4;
    Aquifer.FluidStatus lava = new Aquifer.FluidStatus(lavaLevel, Blocks.f_49991_.m_49966_());
    Aquifer.FluidStatus sea = new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid());
    return (x, y, z) -> y < Math.min(lavaLevel, settings.seaLevel()) ? lava : sea;
  }

  public NoiseGeneratorSettings settings() { return f_64318_.m_203334_(); }

  /** createNoiseChunk */
  private NoiseChunk m_224256_(ChunkAccess chunk, StructureManager structures, Blender blender, RandomState random) {
    NoiseSettings noise = settings().noiseSettings();
    ChunkPos pos = chunk.m_7697_();
    return new NoiseChunk(16 / noise.cellWidth(), random, pos.m_45604_(), pos.m_45605_(), noise,
        Beardifier.m_223937_(structures, pos), settings(), globalFluidPicker.get(), blender);
  }

  /** Biomes by the temperature of each quart column. */
  public void createBiomes(RandomState random, Blender blender, StructureManager structures, ChunkAccess chunk) {
    DensityFunction temperature = chunk.m_223012_(c -> m_224256_(c, structures, blender, random)).temperature();
    ChunkPos pos = chunk.m_7697_();
    for (int qx = 0; qx < 4; qx++) {
      for (int qz = 0; qz < 4; qz++) {
        double t = temperature.m_207386_(new DensityFunction.SinglePointContext(pos.m_45604_() + qx * 4,
            chunk.m_141937_(), pos.m_45605_() + qz * 4));
        // Minecraft asks a biome source with the full climate sampler; here temperature alone is
        // mapped linearly onto the list, so t = 0 with 4 biomes gives (0 + 0.5) * 4 = index 2, and
        // values beyond the range clamp to the first or last biome.
        Holder<Biome> biome = biomes.get(Math.max(0, Math.min(biomes.size() - 1, (int) ((t + 0.5) * biomes.size()))));
        for (LevelChunkSection section : chunk.m_7103_()) {
          for (int qy = 0; qy < 4; qy++) section.setBiome(qx, qy, qz, biome);
        }
      }
    }
  }

  public CompletableFuture<ChunkAccess> fillFromNoise(Executor executor, Blender blender, RandomState random,
      StructureManager structures, ChunkAccess chunk) {
    NoiseSettings noise = settings().noiseSettings();
    int minY = Math.max(noise.minY(), chunk.m_141937_());
    int maxY = Math.min(noise.minY() + noise.height(), chunk.m_151558_());
    // The executor is ignored: the fill runs on the calling thread and an already completed future
    // is returned, unlike Minecraft, which fills the chunk on the executor.
    return CompletableFuture.completedFuture(doFill(blender, structures, random, chunk,
        Math.floorDiv(minY, noise.cellHeight()), Math.floorDiv(maxY - minY, noise.cellHeight())));
  }

  /** Fills cell by cell, top down, updating the pre-feature heightmaps. */
  private ChunkAccess doFill(Blender blender, StructureManager structures, RandomState random, ChunkAccess chunk,
      int minCellY, int cellCountY) {
    NoiseChunk noiseChunk = chunk.m_223012_(c -> m_224256_(c, structures, blender, random));
    Heightmap oceanFloor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
    Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
    ChunkPos pos = chunk.m_7697_();
    int cellWidth = settings().noiseSettings().cellWidth();
    int cellHeight = settings().noiseSettings().cellHeight();
    noiseChunk.m_188791_();
    for (int cellX = 0; cellX < 16 / cellWidth; cellX++) {
      noiseChunk.m_188749_(cellX);
      for (int cellZ = 0; cellZ < 16 / cellWidth; cellZ++) {
        for (int cellY = cellCountY - 1; cellY >= 0; cellY--) {
          noiseChunk.m_188810_(cellY, cellZ);
          for (int inY = cellHeight - 1; inY >= 0; inY--) {
            int y = (minCellY + cellY) * cellHeight + inY;
            LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(y));
            noiseChunk.m_209191_(y, (double) inY / cellHeight);
            for (int inX = 0; inX < cellWidth; inX++) {
              int x = pos.m_45604_() + cellX * cellWidth + inX;
              noiseChunk.m_209230_(x, (double) inX / cellWidth);
              for (int inZ = 0; inZ < cellWidth; inZ++) {
                int z = pos.m_45605_() + cellZ * cellWidth + inZ;
                noiseChunk.m_209241_(z, (double) inZ / cellWidth);
                BlockState state = noiseChunk.m_209247_();
                if (state == null) state = settings().f_64440_();
                if (!state.m_60795_()) {
                  section.m_62991_(x & 15, y & 15, z & 15, state, false);
                  oceanFloor.m_64249_(x & 15, y, z & 15, state);
                  worldSurface.m_64249_(x & 15, y, z & 15, state);
                  if (noiseChunk.m_188817_().m_142203_() && !state.m_60819_().m_76178_()) chunk.m_8113_(new BlockPos(x, y, z));
                }
              }
            }
          }
        }
      }
      noiseChunk.m_188804_();
    }
    noiseChunk.m_209248_();
    return chunk;
  }

  /** Walks each column down, counting solid blocks since the last air or fluid, for the surface rule. */
  public void buildSurface(WorldGenRegion region, StructureManager structures, RandomState random,
      ChunkAccess chunk) {
    SurfaceRules.Context context = new SurfaceRules.Context(
        pos -> chunk.m_203495_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2));
    BlockState bedrock = Blocks.f_50752_.m_49966_();
    BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    ChunkPos chunkPos = chunk.m_7697_();
    for (int x = chunkPos.m_45604_(); x < chunkPos.m_45604_() + 16; x++) {
      for (int z = chunkPos.m_45605_(); z < chunkPos.m_45605_() + 16; z++) {
        int solidAbove = 0;
        int waterHeight = Integer.MIN_VALUE;
        for (int y = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE_WG, x, z); y >= chunk.m_141937_(); y--) {
          BlockState state = chunk.m_8055_(pos.m_122178_(x, y, z));
          if (state.m_60795_()) {
            solidAbove = 0;
            waterHeight = Integer.MIN_VALUE;
          } else if (!state.m_60819_().m_76178_()) {
            waterHeight = waterHeight == Integer.MIN_VALUE ? y + 1 : waterHeight;
            solidAbove = 0;
          } else if (state == settings().f_64440_()) {
            // The depth below is always passed as 0 here, while Minecraft computes it for its
            // surface rules.
            context.updateY(++solidAbove, 0, waterHeight, x, y, z);
            BlockState surface = SurfaceRules.apply(context, bedrock, chunk.m_141937_());
            if (surface != null) chunk.setBlockState(pos, surface, false);
          }
        }
      }
    }
  }
}
