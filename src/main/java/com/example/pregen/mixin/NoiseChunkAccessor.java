package com.example.pregen.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** What the cell-skipping fill reads of a noise chunk. */
@Mixin(NoiseChunk.class)
public interface NoiseChunkAccessor {
  @Accessor("cellWidth")
  int pregen$getCellWidth();

  @Accessor("cellHeight")
  int pregen$getCellHeight();

  @Accessor("beardifier")
  DensityFunctions.BeardifierOrMarker pregen$getBeardifier();

  @Accessor("blender")
  Blender pregen$getBlender();

  /** The cell caches; the final density is one of them. */
  @Accessor("cellCaches")
  List<DensityFunction> pregen$getCellCaches();

  @Accessor("blockStateRule")
  NoiseChunk.BlockStateFiller pregen$getBlockStateRule();
}
