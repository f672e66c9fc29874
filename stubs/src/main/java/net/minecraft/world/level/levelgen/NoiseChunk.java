// Stand-in for Minecraft's NoiseChunk: a chunk's density, cell by cell.
package net.minecraft.world.level.levelgen;

import java.util.*;
import net.minecraft.core.QuartPos;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.material.MaterialRuleList;

public class NoiseChunk implements DensityFunction.FunctionContext {
  private static final KeyDispatchDataCodec<DensityFunction> CODEC = new KeyDispatchDataCodec<>("noise_chunk");

  /** null when the rule has no say */
  public interface BlockStateFiller {
    /** calculate */
    BlockState m_207387_(DensityFunction.FunctionContext context);
  }

  final int cellWidth;
  final int cellHeight;
  final int cellCountY;
  final int cellCountXZ;
  final int cellNoiseMinY;
  private final int firstCellX;
  private final int firstCellZ;
  /** firstNoiseX / firstNoiseZ: the chunk's first quart */
  final int f_188723_;
  final int f_188724_;
  private final List<NoiseInterpolator> interpolators = new ArrayList<>();
  private final List<CacheAllInCell> cellCaches = new ArrayList<>();
  private final Map<DensityFunction, DensityFunction> wrapped = new HashMap<>();
  private final DensityFunctions.BeardifierOrMarker beardifier;
  private final Blender blender;
  private final Aquifer aquifer;
  private final DensityFunction temperature;
  private final BlockStateFiller blockStateRule;
  private final DensityFunction.ContextProvider sliceFiller = this::atSliceY;
  private boolean interpolating;
  private int cellStartBlockX;
  private int cellStartBlockY;
  private int cellStartBlockZ;
  private int inCellX;
  private int inCellY;
  private int inCellZ;

  public NoiseChunk(int cellCountXZ, RandomState random, int minBlockX, int minBlockZ, NoiseSettings noise,
      DensityFunctions.BeardifierOrMarker beardifier, NoiseGeneratorSettings settings, Aquifer.FluidPicker fluidPicker, Blender blender) {
    this.cellWidth = noise.cellWidth();
    this.cellHeight = noise.cellHeight();
    this.cellCountXZ = cellCountXZ;
    this.cellCountY = Math.floorDiv(noise.height(), cellHeight);
    this.cellNoiseMinY = Math.floorDiv(noise.minY(), cellHeight);
    this.firstCellX = Math.floorDiv(minBlockX, cellWidth);
    this.firstCellZ = Math.floorDiv(minBlockZ, cellWidth);
    this.f_188723_ = QuartPos.m_175400_(minBlockX);
    this.f_188724_ = QuartPos.m_175400_(minBlockZ);
    this.beardifier = beardifier;
    this.blender = blender;
    NoiseRouter router = random.router().mapAll(this::wrap);
    this.temperature = router.temperature();
    this.aquifer = settings.aquifersEnabled()
        ? Aquifer.m_223880_(this, new ChunkPos(minBlockX >> 4, minBlockZ >> 4), router, random.aquiferRandom(),
            noise.minY(), noise.height(), fluidPicker)
        : Aquifer.m_188374_(fluidPicker);
    DensityFunction finalDensity = DensityFunctions.cacheAllInCell(
        DensityFunctions.m_208293_(random.router().finalDensity(), DensityFunctions.BeardifierMarker.INSTANCE))
        .m_207456_(this::wrap);
    // Only the aquifer rule is listed; Minecraft also adds the ore vein rule when the settings
    // enable ore veins, so no veins form in this stub.
    this.blockStateRule = new MaterialRuleList(List.of(
      context -> aquifer.m_207104_(context, finalDensity.m_207386_(context))));
  }

  private NoiseChunk atSliceY(int cellY) {
    cellStartBlockY = (cellY + cellNoiseMinY) * cellHeight;
    inCellX = inCellY = inCellZ = 0;
    return this;
  }

  /** The climate value biomes are picked by. */
  public DensityFunction temperature() { return temperature; }
  public Blender blender() { return blender; }
  /** aquifer */
  public Aquifer m_188817_() { return aquifer; }
  protected DensityFunction wrap(DensityFunction function) { return wrapped.computeIfAbsent(function, this::wrapNew); }

  /** Replaces markers with this chunk's own nodes. */
  private DensityFunction wrapNew(DensityFunction function) {
    if (function instanceof DensityFunctions.Marker marker) {
      // Only three marker kinds become chunk nodes here; Minecraft also builds its own nodes for
      // the 2D and once-per-position caches and for the blending markers.
      return switch (marker.type()) {
        case INTERPOLATED -> new NoiseInterpolator(marker.wrapped());
        case FLAT_CACHE -> new FlatCache(marker.wrapped());
        case CACHE_ALL_IN_CELL -> new CacheAllInCell(marker.wrapped());
      };
    }
    return function == DensityFunctions.BeardifierMarker.INSTANCE ? beardifier : function;
  }

  public int m_207115_() { return cellStartBlockX + inCellX; }
  public int m_207114_() { return cellStartBlockY + inCellY; }
  public int m_207113_() { return cellStartBlockZ + inCellZ; }

  private void fillSlice(boolean first, int cellX) {
    cellStartBlockX = cellX * cellWidth;
    for (int z = 0; z <= cellCountXZ; z++) {
      cellStartBlockZ = (firstCellZ + z) * cellWidth;
      for (NoiseInterpolator interpolator : interpolators) {
        interpolator.noiseFiller.m_207362_((first ? interpolator.slice0 : interpolator.slice1)[z], sliceFiller);
      }
    }
  }

  /** initializeForFirstCellX */
  public void m_188791_() {
    interpolating = true;
    fillSlice(true, firstCellX);
  }

  /** advanceCellX */
  public void m_188749_(int cellX) {
    fillSlice(false, firstCellX + cellX + 1);
    cellStartBlockX = (firstCellX + cellX) * cellWidth;
  }

  /** selectCellYZ */
  public void m_188810_(int cellY, int cellZ) {
    for (NoiseInterpolator interpolator : interpolators) interpolator.selectCellYZ(cellY, cellZ);
    cellStartBlockY = (cellY + cellNoiseMinY) * cellHeight;
    cellStartBlockZ = (firstCellZ + cellZ) * cellWidth;
  }

  /** updateForY / updateForX / updateForZ */
  public void m_209191_(int blockY, double t) {
    inCellY = blockY - cellStartBlockY;
    for (NoiseInterpolator interpolator : interpolators) {
      interpolator.valueXZ00 = Mth.m_14139_(t, interpolator.noise000, interpolator.noise010);
      interpolator.valueXZ10 = Mth.m_14139_(t, interpolator.noise100, interpolator.noise110);
      interpolator.valueXZ01 = Mth.m_14139_(t, interpolator.noise001, interpolator.noise011);
      interpolator.valueXZ11 = Mth.m_14139_(t, interpolator.noise101, interpolator.noise111);
    }
  }

  public void m_209230_(int blockX, double t) {
    inCellX = blockX - cellStartBlockX;
    for (NoiseInterpolator interpolator : interpolators) {
      interpolator.valueZ0 = Mth.m_14139_(t, interpolator.valueXZ00, interpolator.valueXZ10);
      interpolator.valueZ1 = Mth.m_14139_(t, interpolator.valueXZ01, interpolator.valueXZ11);
    }
  }

  public void m_209241_(int blockZ, double t) {
    inCellZ = blockZ - cellStartBlockZ;
    for (NoiseInterpolator interpolator : interpolators) {
      interpolator.value = Mth.m_14139_(t, interpolator.valueZ0, interpolator.valueZ1);
    }
  }

  /** swapSlices / stopInterpolation */
  public void m_188804_() {
    for (NoiseInterpolator interpolator : interpolators) {
      double[][] swap = interpolator.slice0;
      interpolator.slice0 = interpolator.slice1;
      interpolator.slice1 = swap;
    }
  }

  public void m_209248_() { interpolating = false; }
  /** getInterpolatedState */
  public BlockState m_209247_() { return blockStateRule.m_207387_(this); }

  /** A node of this chunk, ranged as its filler. */
  abstract class Own implements DensityFunction {
    abstract DensityFunction filler();
    public DensityFunction m_207456_(Visitor visitor) { return visitor.m_214017_(this); }
    public double m_207402_() { return filler().m_207402_(); }
    public double m_207401_() { return filler().m_207401_(); }
    public KeyDispatchDataCodec<DensityFunction> m_214023_() { return CODEC; }
  }

  /** Corner values of the two current x slices ([z][y]), interpolated inside the cell. */
  public class NoiseInterpolator extends Own {
    private final DensityFunction noiseFiller;
    private double[][] slice0;
    private double[][] slice1;
    private double noise000;
    private double noise001;
    private double noise100;
    private double noise101;
    private double noise010;
    private double noise011;
    private double noise110;
    private double noise111;
    private double valueXZ00;
    private double valueXZ10;
    private double valueXZ01;
    private double valueXZ11;
    private double valueZ0;
    private double valueZ1;
    private double value;

    NoiseInterpolator(DensityFunction filler) {
      this.noiseFiller = filler;
      slice0 = new double[cellCountXZ + 1][cellCountY + 1];
      slice1 = new double[cellCountXZ + 1][cellCountY + 1];
      interpolators.add(this);
    }

    DensityFunction filler() { return noiseFiller; }

    void selectCellYZ(int y, int z) {
      noise000 = slice0[z][y];
      noise001 = slice0[z + 1][y];
      noise100 = slice1[z][y];
      noise101 = slice1[z + 1][y];
      noise010 = slice0[z][y + 1];
      noise011 = slice0[z + 1][y + 1];
      noise110 = slice1[z][y + 1];
      noise111 = slice1[z + 1][y + 1];
    }

    public double m_207386_(FunctionContext context) {
      if (context != NoiseChunk.this) return noiseFiller.m_207386_(context);
      if (!interpolating) throw new IllegalStateException("Trying to sample interpolator outside the interpolation loop");
      // Minecraft also returns a trilinear mix of the eight corners while a cell cache is being
      // filled; this stub has no such branch and always returns the last value set by the y, x and
      // z updates.
      return value;
    }
  }

  /** Values at y 0 on this chunk's quart columns; elsewhere computed. */
  class FlatCache extends Own {
    private final DensityFunction noiseFiller;
    private final double[][] values;

    FlatCache(DensityFunction filler) {
      this.noiseFiller = filler;
      int size = QuartPos.m_175400_(cellCountXZ * cellWidth) + 1;
      values = new double[size][size];
      for (int x = 0; x < size; x++) {
        for (int z = 0; z < size; z++) {
          values[x][z] = filler.m_207386_(new DensityFunction.SinglePointContext(
              QuartPos.m_175402_(f_188723_ + x), 0, QuartPos.m_175402_(f_188724_ + z)));
        }
      }
    }

    DensityFunction filler() { return noiseFiller; }

    public double m_207386_(FunctionContext context) {
      int x = QuartPos.m_175400_(context.m_207115_()) - f_188723_;
      int z = QuartPos.m_175400_(context.m_207113_()) - f_188724_;
      return x >= 0 && z >= 0 && x < values.length && z < values.length ? values[x][z]
          : noiseFiller.m_207386_(context);
    }
  }

  /** Marks the final density; computed per block (no cell cache). */
  class CacheAllInCell extends Own {
    private final DensityFunction noiseFiller;

    CacheAllInCell(DensityFunction filler) {
      this.noiseFiller = filler;
      cellCaches.add(this);
    }

    DensityFunction filler() { return noiseFiller; }
    public double m_207386_(FunctionContext context) { return noiseFiller.m_207386_(context); }
  }
}
