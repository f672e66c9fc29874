// Stand-in for Minecraft's ChunkGenerator: the work of each generation step.
package net.minecraft.world.level.chunk;

import java.util.concurrent.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
  private static final int VEGETAL_DECORATION = 9;

  public abstract void createBiomes(RandomState random, Blender blender, StructureManager structures, ChunkAccess chunk);
  public abstract CompletableFuture<ChunkAccess> fillFromNoise(Executor executor, Blender blender, RandomState random,
      StructureManager structures, ChunkAccess chunk);
  public abstract void buildSurface(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk);

  /** Looks the structure starts around up through the chunk source (there are none to reference). */
  public void createReferences(WorldGenRegion region, ChunkAccess chunk) {
    ChunkPos pos = chunk.m_7697_();
    int range = ChunkStatus.f_62316_.m_62488_();
    for (int x = pos.f_45578_ - range; x <= pos.f_45578_ + range; x++) {
      for (int z = pos.f_45579_ - range; z <= pos.f_45579_ + range; z++) {
        // Only checks that each chunk in range has reached structure_starts and throws if not;
        // Minecraft's createReferences instead adds references to the structure starts found in
        // those chunks.
        if (region.m_6018_().m_7726_().getChunk(x, z, ChunkStatus.f_62315_, false) == null) {
          throw new IllegalStateException("Structure starts of " + new ChunkPos(x, z) + " are missing around " + pos);
        }
      }
    }
  }

  /** applyBiomeDecoration: maybe a tree on each 8-block grid column (leaves reach into the next chunks). */
  public void m_213609_(WorldGenRegion region, ChunkAccess chunk, StructureManager structures) {
    ChunkPos pos = chunk.m_7697_();
    WorldgenRandom random = new WorldgenRandom();
    long seed = random.m_64690_(region.m_7328_(), pos.m_45604_(), pos.m_45605_());
    BlockState log = Blocks.f_49999_.m_49966_();
    BlockState leaves = Blocks.f_50050_.m_49966_();
    for (int i = 0; i < 4; i++) {
      random.m_190064_(seed, i, VEGETAL_DECORATION);
      int x = pos.m_45604_() + (i & 1) * 8;
      int z = pos.m_45605_() + (i >> 1) * 8;
      int y = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE_WG, x, z) + 1;
      int height = 4 + random.m_188503_(2);
      if (random.m_188503_(3) != 0 || y + height >= chunk.m_151558_()
          || !chunk.m_203495_(x >> 2, y >> 2, z >> 2).m_203334_().trees()
          || !Block.isShapeFullBlock(region.m_8055_(new BlockPos(x, y - 1, z)).collisionShape())) {
        continue;
      }
      for (int dy = 0; dy < height; dy++) placeInAir(region, new BlockPos(x, y + dy, z), log);
      for (int dy = height - 2; dy <= height; dy++) {
        int radius = dy == height ? 1 : 2;
        for (int dx = -radius; dx <= radius; dx++) {
          for (int dz = -radius; dz <= radius; dz++) {
            if (Math.abs(dx) + Math.abs(dz) <= radius + 1) placeInAir(region, new BlockPos(x + dx, y + dy, z + dz), leaves);
          }
        }
      }
    }
  }

  private static void placeInAir(WorldGenRegion region, BlockPos pos, BlockState state) {
    if (region.m_8055_(pos).m_60795_()) region.m_7731_(pos, state, 2);
  }

  /** spawnOriginalMobs: no mobs, only the difficulty lookup */
  public void m_6929_(WorldGenRegion region) {
    ChunkPos pos = region.m_143488_();
    region.getCurrentDifficultyAt(new BlockPos(pos.m_45604_() + 8, 64, pos.m_45605_() + 8));
  }
}
