package com.example.pregen.terrain;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Direct block writes into proto chunks that touch only the section and the status heightmaps.
 */
public final class FastBlockWrites {
    public static volatile boolean enabled = true;

    private FastBlockWrites() {
    }

    /**
     * Writes the state straight into the section and updates the status heightmaps. Returns the
     * previous state, or null when the vanilla call has to run instead.
     */
    public static BlockState setBeforeLight(ProtoChunk chunk, BlockPos pos, BlockState state) {
        ChunkStatus status = chunk.m_6415_();
        // Returns null once the chunk has reached that status or a later one, so later stages keep
        // the full vanilla write path.
        if (status.m_62427_(ChunkStatus.f_279614_)) {
            return null; // chunk is past the status this path handles
        }
        int y = pos.m_123342_();
        // Build height is inclusive at the bottom and exclusive at the top.
        if (y < chunk.m_141937_() || y >= chunk.m_151558_()) {
            return null; // outside the chunk's build height
        }
        EnumSet<Heightmap.Types> primed = status.m_62500_();
        for (Heightmap.Types type : primed) {
            // Every heightmap the status tracks must already exist, since each write below updates
            // all of them.
            if (!chunk.m_187658_(type)) {
                return null; // a tracked heightmap is not present yet
            }
        }
        LevelChunkSection section = chunk.m_183278_(chunk.m_151564_(y));
        // The early return hands back the written state as the "previous" one; both are air, so
        // callers see no change.
        if (section.m_188008_() && state.m_60713_(Blocks.f_50016_)) {
            // air into an empty section changes nothing
            return state;
        }
        int lx = pos.m_123341_() & 15;
        int lz = pos.m_123343_() & 15;
        // The false argument skips the section lock, so the caller must already have exclusive use
        // of the chunk.
        BlockState previous = section.m_62991_(lx, y & 15, lz, state, false);
        // Only the heightmaps the status primes are updated; light and other bookkeeping are left
        // untouched.
        for (Heightmap.Types type : primed) {
            chunk.m_6005_(type).m_64249_(lx, y, lz, state);
        }
        return previous;
    }

}
