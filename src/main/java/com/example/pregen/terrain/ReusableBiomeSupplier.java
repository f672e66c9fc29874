package com.example.pregen.terrain;

import com.google.common.base.Supplier;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * The biome supplier of one surface rules context, moved to each new position instead of memoizing
 * a new one per block: the biome is looked up at most once per position, as with the memoized one.
 */
public final class ReusableBiomeSupplier implements Supplier<Holder<Biome>> {
    public static volatile boolean enabled = true;

    private final Function<BlockPos, Holder<Biome>> biomeGetter;
    private final BlockPos.MutableBlockPos pos;
    private int blockX;
    private int blockY;
    private int blockZ;
    private Holder<Biome> biome;

    public ReusableBiomeSupplier(Function<BlockPos, Holder<Biome>> biomeGetter, BlockPos.MutableBlockPos pos) {
        this.biomeGetter = biomeGetter;
        this.pos = pos;
    }

    public void reset(int blockX, int blockY, int blockZ) {
        this.blockX = blockX;
        this.blockY = blockY;
        this.blockZ = blockZ;
        this.biome = null;
    }

    @Override
    public Holder<Biome> get() {
        if (biome == null) {
            biome = biomeGetter.apply(pos.m_122178_(blockX, blockY, blockZ));
        }
        return biome;
    }
}
