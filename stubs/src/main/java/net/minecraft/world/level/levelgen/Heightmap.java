// Stand-in for Minecraft's Heightmap: per column, the first y above counted blocks.
package net.minecraft.world.level.levelgen;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
  /**
   * Predicates differ from Minecraft's: here MOTION_BLOCKING counts any non-air state and the
   * ocean floor types any non-air state without fluid, where Minecraft tests whether the state
   * blocks motion (or, for MOTION_BLOCKING, holds a fluid).
   */
  public enum Types {
    WORLD_SURFACE_WG(s -> !s.m_60795_()),
    WORLD_SURFACE(s -> !s.m_60795_()),
    OCEAN_FLOOR_WG(s -> !s.m_60795_() && s.m_60819_().m_76178_()),
    OCEAN_FLOOR(s -> !s.m_60795_() && s.m_60819_().m_76178_()),
    MOTION_BLOCKING(s -> !s.m_60795_()),
    MOTION_BLOCKING_NO_LEAVES(s -> !s.m_60795_() && !s.m_60713_(Blocks.f_50050_));

    final Predicate<BlockState> counts;

    Types(Predicate<BlockState> counts) { this.counts = counts; }
  }

  private final ChunkAccess chunk;
  private final Types type;
  private final int[] heights = new int[256];

  public Heightmap(ChunkAccess chunk, Types type) {
    this.chunk = chunk;
    this.type = type;
    Arrays.fill(heights, chunk.m_141937_());
  }

  /** update */
  public boolean m_64249_(int x, int y, int z, BlockState state) {
    int i = x + z * 16;
    int height = heights[i];
    if (y <= height - 2) return false;
    if (type.counts.test(state)) {
      if (y >= height) {
        heights[i] = y + 1;
        return true;
      }
    } else if (height - 1 == y) {
      heights[i] = scanDown(x, y - 1, z);
      return true;
    }
    return false;
  }

  private int scanDown(int x, int from, int z) {
    BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    for (int y = from; y >= chunk.m_141937_(); y--) {
      if (type.counts.test(chunk.m_8055_(pos.m_122178_(x, y, z)))) return y + 1;
    }
    return chunk.m_141937_();
  }

  /** getFirstAvailable */
  public int m_64242_(int x, int z) { return heights[x + z * 16]; }

  /** primeHeightmaps */
  public static void m_64256_(ChunkAccess chunk, Set<Types> types) {
    for (Types type : types) {
      Heightmap map = chunk.m_6005_(type);
      for (int i = 0; i < 256; i++) map.heights[i] = map.scanDown(i & 15, chunk.m_151558_() - 1, i >> 4);
    }
  }
}
