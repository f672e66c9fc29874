// Stand-in for Minecraft's Aquifer: fills where the density is not positive.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.apache.commons.lang3.mutable.MutableDouble;

public interface Aquifer {
  /** create */
  static Aquifer m_223880_(NoiseChunk chunk, ChunkPos pos, NoiseRouter router, PositionalRandomFactory random,
      int minY, int height, FluidPicker picker) {
    return new NoiseBasedAquifer(chunk, pos, router, random, minY, height, picker);
  }

  /** createDisabled */
  static Aquifer m_188374_(FluidPicker picker) {
    return new Aquifer() {
      public BlockState m_207104_(DensityFunction.FunctionContext c, double density) {
        return density > 0.0 ? null : picker.m_183538_(c.m_207115_(), c.m_207114_(), c.m_207113_()).m_188405_(c.m_207114_());
      }
      public boolean m_142203_() { return false; }
    };
  }

  /** computeSubstance: null means the default block. */
  BlockState m_207104_(DensityFunction.FunctionContext context, double density);
  /** shouldScheduleFluidUpdate: whether the last computed fluid needs post-processing */
  boolean m_142203_();

  interface FluidPicker {
    /** computeFluid */
    FluidStatus m_183538_(int x, int y, int z);
  }

  final class FluidStatus {
    /** fluidLevel, fluidType */
    final int f_188400_;
    final BlockState f_188401_;

    public FluidStatus(int fluidLevel, BlockState fluidType) {
      this.f_188400_ = fluidLevel;
      this.f_188401_ = fluidType;
    }

    /** at: the fluid below the level, air above */
    public BlockState m_188405_(int y) { return y < f_188400_ ? f_188401_ : Blocks.f_50016_.m_49966_(); }
  }

  /** A center with its own fluid level per 16x12x16 cell; the three nearest decide. */
  class NoiseBasedAquifer implements Aquifer {
    /** FLOWING_UPDATE_SIMILARITY */
    private static final double f_196979_ = similarity(100, 144);
    private final DensityFunction barrierNoise;
    private final DensityFunction floodedness;
    /** positionalRandomFactory, globalFluidPicker */
    private final PositionalRandomFactory f_188410_;
    private final FluidPicker f_188411_;
    private final FluidStatus[] aquiferCache;
    /** aquiferLocationCache: Long.MAX_VALUE until computed */
    private final long[] f_157999_;
    /** shouldScheduleFluidUpdate */
    private boolean f_158000_;
    private final int minGridX;
    private final int minGridY;
    private final int minGridZ;
    private final int gridSizeX;
    private final int gridSizeZ;

    /**
     * The noise chunk is ignored here; Minecraft reads the preliminary surface height through it
     * when picking fluid levels.
     */
    NoiseBasedAquifer(NoiseChunk noiseChunk, ChunkPos pos, NoiseRouter router, PositionalRandomFactory random,
        int minY, int height, FluidPicker picker) {
      this.barrierNoise = router.barrierNoise();
      this.floodedness = router.fluidLevelFloodedness();
      this.f_188410_ = random;
      this.f_188411_ = picker;
      this.minGridX = Math.floorDiv(pos.m_45604_(), 16) - 1;
      this.minGridZ = Math.floorDiv(pos.m_45605_(), 16) - 1;
      this.minGridY = Math.floorDiv(minY, 12) - 1;
      this.gridSizeX = Math.floorDiv(pos.m_45604_() + 15, 16) + 1 - minGridX + 1;
      this.gridSizeZ = Math.floorDiv(pos.m_45605_() + 15, 16) + 1 - minGridZ + 1;
      int gridSizeY = Math.floorDiv(minY + height, 12) + 1 - minGridY + 1;
      this.aquiferCache = new FluidStatus[gridSizeX * gridSizeY * gridSizeZ];
      this.f_157999_ = new long[aquiferCache.length];
      Arrays.fill(f_157999_, Long.MAX_VALUE);
    }

    /** getIndex of a grid cell */
    private int m_158027_(int gridX, int gridY, int gridZ) {
      return ((gridY - minGridY) * gridSizeZ + gridZ - minGridZ) * gridSizeX + gridX - minGridX;
    }

    private static double similarity(int firstDistance, int secondDistance) {
      return 1.0 - Math.abs(secondDistance - firstDistance) / 25.0;
    }

    public BlockState m_207104_(DensityFunction.FunctionContext context, double density) {
      return computeSubstance(context, density);
    }

    public boolean m_142203_() { return f_158000_; }

    private BlockState computeSubstance(DensityFunction.FunctionContext context, double density) {
      int x = context.m_207115_();
      int y = context.m_207114_();
      int z = context.m_207113_();
      if (density > 0.0) {
        f_158000_ = false;
        return null;
      }
      if (f_188411_.m_183538_(x, y, z).m_188405_(y).m_60713_(Blocks.f_49991_)) {
        f_158000_ = false;
        return Blocks.f_49991_.m_49966_();
      }
      int gridX = Math.floorDiv(x - 5, 16);
      int gridY = Math.floorDiv(y + 1, 12);
      int gridZ = Math.floorDiv(z - 5, 16);
      int first = Integer.MAX_VALUE;
      int second = Integer.MAX_VALUE;
      int third = Integer.MAX_VALUE;
      long firstPos = 0;
      long secondPos = 0;
      long thirdPos = 0;
      for (int dx = 0; dx <= 1; dx++) {
        for (int dy = -1; dy <= 1; dy++) {
          for (int dz = 0; dz <= 1; dz++) {
            long center = location(gridX + dx, gridY + dy, gridZ + dz);
            int ox = BlockPos.m_121983_(center) - x;
            int oy = BlockPos.m_122008_(center) - y;
            int oz = BlockPos.m_122015_(center) - z;
            int distance = ox * ox + oy * oy + oz * oz;
            if (first >= distance) {
              thirdPos = secondPos;
              secondPos = firstPos;
              firstPos = center;
              third = second;
              second = first;
              first = distance;
            } else if (second >= distance) {
              thirdPos = secondPos;
              secondPos = center;
              third = second;
              second = distance;
            } else if (third >= distance) {
              thirdPos = center;
              third = distance;
            }
          }
        }
      }
      FluidStatus firstStatus = m_188445_(firstPos);
      double similarity12 = similarity(first, second);
      BlockState state = firstStatus.m_188405_(y);
      if (similarity12 <= 0.0) {
        f_158000_ = similarity12 >= f_196979_;
        return state;
      }
      if (state.m_60713_(Blocks.f_49990_)
          && f_188411_.m_183538_(x, y - 1, z).m_188405_(y - 1).m_60713_(Blocks.f_49991_)) {
        f_158000_ = true;
        return state;
      }
      MutableDouble barrier = new MutableDouble(Double.NaN);
      FluidStatus secondStatus = m_188445_(secondPos);
      if (density + similarity12 * m_208188_(context, barrier, firstStatus, secondStatus) > 0.0) {
        f_158000_ = false;
        return null;
      }
      FluidStatus thirdStatus = m_188445_(thirdPos);
      double similarity13 = similarity(first, third);
      if (similarity13 > 0.0
          && density + similarity12 * similarity13 * m_208188_(context, barrier, firstStatus, thirdStatus) > 0.0) {
        f_158000_ = false;
        return null;
      }
      double similarity23 = similarity(second, third);
      if (similarity23 > 0.0
          && density + similarity12 * similarity23 * m_208188_(context, barrier, secondStatus, thirdStatus) > 0.0) {
        f_158000_ = false;
        return null;
      }
      f_158000_ = true;
      return state;
    }

    // A random spot in the cell, fixed by its position.
    private long location(int gridX, int gridY, int gridZ) {
      int index = m_158027_(gridX, gridY, gridZ);
      if (f_157999_[index] == Long.MAX_VALUE) {
        RandomSource random = f_188410_.m_213715_(gridX, gridY, gridZ);
        f_157999_[index] = BlockPos.m_121882_(gridX * 16 + random.m_188503_(10), gridY * 12 + random.m_188503_(9),
            gridZ * 16 + random.m_188503_(10));
      }
      return f_157999_[index];
    }

    /** calculatePressure: positive between differing fluid levels (a barrier), negative away, most far above. */
    private double m_208188_(DensityFunction.FunctionContext context, MutableDouble barrier, FluidStatus first,
        FluidStatus second) {
      // Simpler than Minecraft's pressure, which treats positions below the midpoint between
      // levels differently, skips the barrier noise when far out of range and doubles the sum, so
      // the barriers here differ in shape.
      int y = context.m_207114_();
      BlockState a = first.m_188405_(y);
      BlockState b = second.m_188405_(y);
      if (a.m_60713_(Blocks.f_49991_) && b.m_60713_(Blocks.f_49990_)
          || a.m_60713_(Blocks.f_49990_) && b.m_60713_(Blocks.f_49991_)) {
        return 2.0;
      }
      int gap = Math.abs(first.f_188400_ - second.f_188400_);
      if (gap == 0) return 0.0;
      double offset = y + 0.5 - 0.5 * (first.f_188400_ + second.f_188400_);
      double inside = gap / 2.0 - Math.abs(offset);
      if (inside <= 0.0) return inside / 2.5;
      if (Double.isNaN(barrier.doubleValue())) barrier.setValue(barrierNoise.m_207386_(context));
      return inside / 1.5 + barrier.doubleValue();
    }

    /** getAquiferStatus: the global fluid near the surface or where flooded, else water a little above the center. */
    private FluidStatus m_188445_(long center) {
      // Much simpler than Minecraft's status, which also weighs the surface height, a fluid level
      // spread noise and a lava noise, so levels and lava pockets here do not match its worlds.
      int x = BlockPos.m_121983_(center);
      int y = BlockPos.m_122008_(center);
      int z = BlockPos.m_122015_(center);
      int index = m_158027_(Math.floorDiv(x, 16), Math.floorDiv(y, 12), Math.floorDiv(z, 16));
      FluidStatus status = aquiferCache[index];
      if (status == null) {
        FluidStatus global = f_188411_.m_183538_(x, y, z);
        double flood = floodedness.m_207386_(new DensityFunction.SinglePointContext(x, y, z));
        status = y > global.f_188400_ - 12 || flood > 0.2 ? global
            : new FluidStatus(Math.min(global.f_188400_, y + 3 + (int) (flood * 10.0)), Blocks.f_49990_.m_49966_());
        aquiferCache[index] = status;
      }
      return status;
    }
  }
}
