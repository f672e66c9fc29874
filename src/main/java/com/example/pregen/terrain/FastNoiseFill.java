package com.example.pregen.terrain;

import com.example.pregen.mixin.CacheAllInCellAccessor;
import com.example.pregen.mixin.MaterialRuleListAccessor;
import com.example.pregen.mixin.NoiseChunkAccessor;

import java.util.concurrent.atomic.LongAdder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.material.MaterialRuleList;

/**
 * The cell-skipping terrain fill of fused runs. A noise cell whose density bounds are all positive
 * is filled with the default block without sampling when the aquifer is the only material rule,
 * and one whose density is nowhere positive and that the aquifer proves to be air is left empty;
 * the other cells are sampled block by block in the same order as the vanilla fill, so the chunk
 * comes out the same.
 */
public final class FastNoiseFill {
    public static volatile boolean enabled = true;
    /** Chunks this fill has filled. */
    public static final LongAdder FILLED = new LongAdder();

    private FastNoiseFill() {
    }

    /**
     * Fills the chunk, or returns null (before touching it) when the noise chunk is not built the
     * way the bounds need: its final density must be sum(density, beardifier), and its block rule a
     * material rule list. Another rule than the aquifer (ore veins) may change solid blocks, so then
     * solid cells are sampled too.
     */
    public static ChunkAccess fill(NoiseChunk noiseChunk, RandomState randomState, BlockState defaultBlock,
            ChunkAccess chunk, int minCellY, int cellCountY) {
        NoiseChunkAccessor access = (NoiseChunkAccessor) (Object) noiseChunk;
        DensityFunction finalDensity = null;
        for (DensityFunction cache : access.pregen$getCellCaches()) {
            DensityFunction filler = ((CacheAllInCellAccessor) (Object) cache).pregen$getNoiseFiller();
            if (DensityBounds.isSumWith(filler, access.pregen$getBeardifier())) {
                finalDensity = filler;
            }
        }
        if (finalDensity == null || !(access.pregen$getBlockStateRule() instanceof MaterialRuleList rules)) {
            return null;
        }
        boolean onlyAquifer = ((MaterialRuleListAccessor) (Object) rules).pregen$getRules().size() == 1;
        DensityBounds bounds = DensityBounds.compile(finalDensity, access.pregen$getBlender());
        if (!bounds.decidable()) {
            return null;
        }
        Aquifer aquifer = noiseChunk.m_188817_();
        AquiferAirProof airProof = aquifer instanceof AquiferAirProof proof ? proof : null;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        Heightmap oceanFloor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        int width = access.pregen$getCellWidth();
        int height = access.pregen$getCellHeight();
        ChunkPos pos = chunk.m_7697_();
        noiseChunk.m_188791_();
        for (int cellX = 0; cellX < 16 / width; cellX++) {
            noiseChunk.m_188749_(cellX);
            for (int cellZ = 0; cellZ < 16 / width; cellZ++) {
                for (int cellY = cellCountY - 1; cellY >= 0; cellY--) {
                    noiseChunk.m_188810_(cellY, cellZ);
                    int minX = pos.m_45604_() + cellX * width;
                    int minY = (minCellY + cellY) * height;
                    int minZ = pos.m_45605_() + cellZ * width;
                    bounds.evaluate(cellY, cellZ, minX, minY, minZ, width, height);
                    // Positive density everywhere: the aquifer leaves every block to the default one.
                    boolean solid = onlyAquifer && bounds.allPositive();
                    if (!solid && bounds.allNonPositive() && airProof != null
                            && airProof.pregen$airAtNonPositiveDensity(minX, minY, minZ, width, height)) {
                        continue;
                    }
                    for (int inY = height - 1; inY >= 0; inY--) {
                        int y = minY + inY;
                        LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(y));
                        if (!solid) {
                            noiseChunk.m_209191_(y, (double) inY / height);
                        }
                        for (int inX = 0; inX < width; inX++) {
                            if (!solid) {
                                noiseChunk.m_209230_(minX + inX, (double) inX / width);
                            }
                            for (int inZ = 0; inZ < width; inZ++) {
                                BlockState state = defaultBlock;
                                if (!solid) {
                                    noiseChunk.m_209241_(minZ + inZ, (double) inZ / width);
                                    BlockState sampled = noiseChunk.m_209247_();
                                    state = sampled != null ? sampled : defaultBlock;
                                }
                                if (!state.m_60795_()) {
                                    int x = minX + inX & 15;
                                    int z = minZ + inZ & 15;
                                    section.m_62991_(x, y & 15, z, state, false);
                                    oceanFloor.m_64249_(x, y, z, state);
                                    worldSurface.m_64249_(x, y, z, state);
                                    if (aquifer.m_142203_() && !state.m_60819_().m_76178_()) {
                                        chunk.m_8113_(mutable.m_122178_(minX + inX, y, minZ + inZ));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            noiseChunk.m_188804_();
        }
        noiseChunk.m_209248_();
        FILLED.increment();
        return chunk;
    }
}
