// Stand-in for Minecraft's LevelChunkSection: 16^3 block states, 4^3 biomes.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
  private static final BlockState AIR = Blocks.f_50016_.m_49966_();
  private BlockState[] states;
  private int nonAir;
  /**
   * Biomes start as null here, where a new Minecraft section fills them with plains.
   */
  @SuppressWarnings("unchecked")
  private final Holder<Biome>[] biomes = new Holder[64];

  /** getBlockState */
  public BlockState m_62982_(int x, int y, int z) { return states == null ? AIR : states[(y << 4 | z) << 4 | x]; }
  /** setBlockState */
  public BlockState m_62986_(int x, int y, int z, BlockState state) { return m_62991_(x, y, z, state, true); }

  /** setBlockState (no locks) */
  public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
    if (states == null) {
      if (state == AIR) return AIR;
      states = new BlockState[4096];
      Arrays.fill(states, AIR);
    }
    int index = (y << 4 | z) << 4 | x;
    BlockState previous = states[index];
    states[index] = state;
    nonAir += (previous == AIR ? 0 : -1) + (state == AIR ? 0 : 1);
    return previous;
  }

  /** hasOnlyAir */
  public boolean m_188008_() { return nonAir == 0; }
  /** getNoiseBiome */
  public Holder<Biome> m_204433_(int x, int y, int z) { return biomes[(y << 2 | z) << 2 | x]; }
  public void setBiome(int x, int y, int z, Holder<Biome> biome) { biomes[(y << 2 | z) << 2 | x] = biome; }
}
