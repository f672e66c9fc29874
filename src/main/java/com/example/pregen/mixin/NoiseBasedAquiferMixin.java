package com.example.pregen.mixin;

import com.example.pregen.WorldgenCompat;
import com.example.pregen.terrain.AquiferAirProof;
import com.example.pregen.terrain.AquiferCenterCache;
import com.example.pregen.terrain.TerrainGenerationContext;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

import org.apache.commons.lang3.mutable.MutableDouble;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Two shortcuts of {@code NoiseBasedAquifer.computeSubstance}:
 *
 * <ol>
 *   <li><b>fill phase:</b> a position above every fluid center (see
 *       {@link AquiferCenterCache#isAboveAllFluid}) is air; the flag update call for it is
 *       deferred until {@link #pregen$endFill()}.
 *   <li><b>general:</b> the three nearest aquifer centers and their distances are taken from the
 *       {@link AquiferCenterCache}.
 * </ol>
 *
 * <p>Only active for aquifers created while terrain generation is active and no other mod modifies
 * the aquifer.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.Aquifer$NoiseBasedAquifer")
public abstract class NoiseBasedAquiferMixin implements AquiferAirProof {

  @Shadow @Final private Aquifer.FluidPicker f_188411_;
  @Shadow @Final private PositionalRandomFactory f_188410_;
  @Shadow @Final private long[] f_157999_;
  @Shadow private boolean f_158000_;
  @Shadow @Final private static double f_196979_;

  @Unique private boolean pregen$optimized;
  @Unique private AquiferCenterCache pregen$centers;
  /** 0 unknown, 1 the NoiseBasedChunkGenerator lambda (depends on Y only), 2 foreign (scan). */
  @Unique private int pregen$pickerKind;

  @Shadow
  private int m_158027_(int localX, int localY, int localZ) {
    throw new AssertionError();
  }

  @Shadow
  private Aquifer.FluidStatus m_188445_(long packedPos) {
    throw new AssertionError();
  }

  @Shadow
  private double m_208188_(
      DensityFunction.FunctionContext context,
      MutableDouble pressure,
      Aquifer.FluidStatus first,
      Aquifer.FluidStatus second) {
    throw new AssertionError();
  }

  /**
   * True until {@link #pregen$endFill()} ends the chunk fill; the provably-air shortcut only applies
   * while it is set.
   */
  @Unique private boolean pregen$filling = true;

  /** Position and density of the last provably-air call during the fill phase (deferred flag). */
  @Unique private boolean pregen$flagGuessed;
  @Unique private int pregen$guessX;
  @Unique private int pregen$guessY;
  @Unique private int pregen$guessZ;
  @Unique private double pregen$guessDensity;

  @Inject(method = "<init>", at = @At("RETURN"))
  private void pregen$enableForTerrainWorker(CallbackInfo ci) {
    // Decided once per aquifer at construction, so an aquifer created outside terrain generation
    // stays vanilla for its whole lifetime.
    this.pregen$optimized =
        TerrainGenerationContext.isActive() && WorldgenCompat.aquiferOptimizationAllowed();
  }

  @Unique
  private long pregen$location(int localX, int localY, int localZ) {
    int index = this.m_158027_(localX, localY, localZ);
    long packed = this.f_157999_[index];
    // Long.MAX_VALUE marks a grid cell whose center has not been computed yet; the center is then
    // derived from the positional random and stored.
    if (packed == Long.MAX_VALUE) {
      RandomSource random = this.f_188410_.m_213715_(localX, localY, localZ);
      // The grid cell is 16 by 12 by 16, with a random offset of 0 to 9 on x and z and 0 to 8 on
      // y. For example, cell x 2 gives a block x from 32 to 41.
      packed = BlockPos.m_121882_(
              localX * 16 + random.m_188503_(10),
              localY * 12 + random.m_188503_(9),
              localZ * 16 + random.m_188503_(10));
      this.f_157999_[index] = packed;
    }
    return packed;
  }

  @Unique
  private int pregen$fluidLevel(long packedPos) {
    return ((FluidStatusAccessor) (Object) this.m_188445_(packedPos)).pregen$getFluidLevel();
  }

  @Unique
  private static double pregen$similarity(int a, int b) {
    // A distance gap of 0 gives 1.0 and a gap of 25 or more gives 0 or below. For example,
    // distances 10 and 15 give 0.8.
    return 1.0 - Math.abs(b - a) / 25.0;
  }

  /**
   * Whether the fluid picker is vanilla's {@code NoiseBasedChunkGenerator} lambda, whose global fluid
   * depends on Y only; other pickers are scanned over x and z as well.
   */
  @Unique
  private boolean pregen$pickerReadsOnlyY() {
    if (this.pregen$pickerKind == 0) {
      // A class-name test: only lambdas defined inside NoiseBasedChunkGenerator count as the
      // Y-only picker.
      String outerLambdaPrefix = NoiseBasedChunkGenerator.class.getName() + "$$Lambda";
      this.pregen$pickerKind =
          this.f_188411_.getClass().getName().startsWith(outerLambdaPrefix) ? 1 : 2;
    }
    return this.pregen$pickerKind == 1;
  }

  @Override
  public boolean pregen$airAtNonPositiveDensity(int minX, int minY, int minZ, int width, int height) {
    // The box is square in x and z, so width is used for both axes.
    int maxX = minX + width - 1;
    int maxY = minY + height - 1;
    int maxZ = minZ + width - 1;
    // Any global lava in the volume forbids the shortcut.
    boolean yOnly = this.pregen$pickerReadsOnlyY();
    for (int y = minY; y <= maxY; y++) {
      for (int x = minX; x <= maxX; x++) {
        for (int z = minZ; z <= maxZ; z++) {
          if (this.f_188411_.m_183538_(x, y, z).m_188405_(y).m_60713_(Blocks.f_49991_)) {
            return false;
          }
          // With a Y-only picker, one column per layer is enough, so the x and z loops stop after
          // a single sample.
          if (yOnly) {
            break;
          }
        }
        if (yOnly) {
          break;
        }
      }
    }
    if (this.pregen$centers == null) {
      this.pregen$centers = new AquiferCenterCache(this::pregen$location, this::pregen$fluidLevel);
    }
    // Only the four corner columns of the box are tested, for each layer.
    for (int y = minY; y <= maxY; y++) {
      if (!this.pregen$centers.isAboveAllFluid(minX, y, minZ)
          || !this.pregen$centers.isAboveAllFluid(maxX, y, minZ)
          || !this.pregen$centers.isAboveAllFluid(minX, y, maxZ)
          || !this.pregen$centers.isAboveAllFluid(maxX, y, maxZ)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Ends the fill phase for this aquifer: clears {@link #pregen$filling} and makes the single
   * deferred flag update call that the provably-air shortcut withheld, if any.
   */
  @Override
  public void pregen$endFill() {
    // Runs at most once per aquifer, because filling is cleared below; later calls return early.
    if (!this.pregen$optimized || !this.pregen$filling) {
      return;
    }
    this.pregen$filling = false;
    // Only the last provably-air position is replayed, so the aquifer's final flag matches what a
    // vanilla pass would have left after that call.
    if (this.pregen$flagGuessed) {
      ((Aquifer) (Object) this)
          .m_207104_(
              new DensityFunction.SinglePointContext(
                  this.pregen$guessX, this.pregen$guessY, this.pregen$guessZ),
              this.pregen$guessDensity);
    }
  }

  @Inject(method = "computeSubstance", at = @At("HEAD"), cancellable = true)
  private void pregen$computeWithCachedCenters(
      DensityFunction.FunctionContext context,
      double density,
      CallbackInfoReturnable<BlockState> cir) {
    if (!this.pregen$optimized) {
      return;
    }
    int x = context.m_207115_();
    int y = context.m_207114_();
    int z = context.m_207113_();
    // Cleared on every call, so a later non-shortcut call drops any pending deferred update.
    this.pregen$flagGuessed = false;

    // Positive density means solid; a null return tells the caller to use the default block.
    if (density > 0.0) {
      this.f_158000_ = false;
      cir.setReturnValue(null);
      return;
    }
    Aquifer.FluidStatus global = this.f_188411_.m_183538_(x, y, z);
    if (global.m_188405_(y).m_60713_(Blocks.f_49991_)) {
      this.f_158000_ = false;
      cir.setReturnValue(Blocks.f_49991_.m_49966_());
      return;
    }

    if (this.pregen$centers == null) {
      this.pregen$centers =
          new AquiferCenterCache(this::pregen$location, this::pregen$fluidLevel);
    }
    AquiferCenterCache centers = this.pregen$centers;

    // Provably-air shortcut during the fill phase.
    if (this.pregen$filling && centers.isAboveAllFluid(x, y, z)) {
      // Record the position so pregen$endFill can make the withheld flag update call once the
      // chunk fill has ended.
      this.pregen$flagGuessed = true;
      this.pregen$guessX = x;
      this.pregen$guessY = y;
      this.pregen$guessZ = z;
      this.pregen$guessDensity = density;
      this.f_158000_ = true;
      cir.setReturnValue(Blocks.f_50016_.m_49966_());
      return;
    }

    centers.findNearest(x, y, z);

    Aquifer.FluidStatus first = this.m_188445_(centers.firstPosition);
    // When the two nearest centers differ by 25 or more in distance, only the nearest fluid counts
    // and no barrier is computed.
    double similarity12 = pregen$similarity(centers.firstDistance, centers.secondDistance);
    BlockState state = first.m_188405_(y);
    if (similarity12 <= 0.0) {
      this.f_158000_ = similarity12 >= f_196979_;
      cir.setReturnValue(state);
      return;
    }
    if (state.m_60713_(Blocks.f_49990_)
        && this.f_188411_.m_183538_(x, y - 1, z).m_188405_(y - 1).m_60713_(Blocks.f_49991_)) {
      this.f_158000_ = true;
      cir.setReturnValue(state);
      return;
    }
    // NaN marks the barrier noise as not yet sampled; the pressure calls share this one holder, so
    // the noise is sampled at most once.
    MutableDouble barrier = new MutableDouble(Double.NaN);
    Aquifer.FluidStatus second = this.m_188445_(centers.secondPosition);
    double pressure12 = similarity12 * this.m_208188_(context, barrier, first, second);
    if (density + pressure12 > 0.0) {
      this.f_158000_ = false;
      cir.setReturnValue(null);
      return;
    }
    Aquifer.FluidStatus third = this.m_188445_(centers.thirdPosition);
    double similarity13 = pregen$similarity(centers.firstDistance, centers.thirdDistance);
    if (similarity13 > 0.0) {
      double pressure13 = similarity12 * similarity13 * this.m_208188_(context, barrier, first, third);
      if (density + pressure13 > 0.0) {
        this.f_158000_ = false;
        cir.setReturnValue(null);
        return;
      }
    }
    double similarity23 = pregen$similarity(centers.secondDistance, centers.thirdDistance);
    if (similarity23 > 0.0) {
      double pressure23 = similarity12 * similarity23 * this.m_208188_(context, barrier, second, third);
      if (density + pressure23 > 0.0) {
        this.f_158000_ = false;
        cir.setReturnValue(null);
        return;
      }
    }
    this.f_158000_ = true;
    cir.setReturnValue(state);
  }
}
