package com.example.pregen;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.SimpleBitStorage;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block writes that a tile's features make into chunks the tile does not save, to be merged into
 * those chunks once they are saved.
 */
final class SeamWrites {
    /** Blocks per section, and the fewest bits a section's block palette index takes. */
    private static final int SECTION_BLOCKS = 4096;
    private static final int MIN_BITS = 4;

    record Write(BlockPos pos, BlockState state) {
    }

    private SeamWrites() {
    }

    /**
     * Sets each write's block in a saved chunk's sections (palette and packed indices).
     *
     * @return whether any block changed
     */
    static boolean applyToSaved(CompoundTag root, List<Write> writes) {
        boolean changed = false;
        ListTag sections = root.m_128437_("sections", 10);
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag section = sections.m_128728_(i);
            int sectionY = section.m_128445_("Y");
            CompoundTag states = section.m_128469_("block_states");
            ListTag palette = states.m_128437_("palette", 10);
            int[] indices = null;
            boolean sectionChanged = false;
            for (Write write : writes) {
                if (write.pos().m_123342_() >> 4 != sectionY) {
                    continue;
                }
                if (indices == null) {
                    indices = new int[SECTION_BLOCKS];
                    if (palette.size() > 1) {
                        SimpleBitStorage stored = new SimpleBitStorage(bits(palette.size()), SECTION_BLOCKS,
                                states.m_128467_("data"));
                        for (int index = 0; index < SECTION_BLOCKS; index++) {
                            indices[index] = stored.m_13514_(index);
                        }
                    }
                }
                CompoundTag entry = NbtUtils.m_129202_(write.state());
                int paletteIndex = palette.indexOf(entry);
                if (paletteIndex < 0) {
                    palette.add(entry);
                    paletteIndex = palette.size() - 1;
                }
                // Sections index their blocks y, then z, then x.
                int index = (write.pos().m_123342_() & 15) << 8 | (write.pos().m_123343_() & 15) << 4
                        | write.pos().m_123341_() & 15;
                if (indices[index] != paletteIndex) {
                    indices[index] = paletteIndex;
                    sectionChanged = true;
                }
            }
            if (sectionChanged) {
                // The palette list is the section's own, so only the packed indices are replaced.
                changed = true;
                SimpleBitStorage packed = new SimpleBitStorage(bits(palette.size()), SECTION_BLOCKS);
                for (int index = 0; index < SECTION_BLOCKS; index++) {
                    packed.m_13524_(index, indices[index]);
                }
                states.m_128365_("data", new LongArrayTag(packed.m_13513_()));
            }
        }
        if (changed) {
            // Its heightmaps and light no longer match its blocks; without them the game recomputes both.
            root.m_128473_("Heightmaps");
            root.m_128473_("isLightOn");
        }
        return changed;
    }

    private static int bits(int paletteSize) {
        return Math.max(MIN_BITS, 32 - Integer.numberOfLeadingZeros(paletteSize - 1));
    }
}
