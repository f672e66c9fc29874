// Stand-in for Minecraft's ProtoChunk: a chunk while it is generated.
package net.minecraft.world.level.chunk;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.BlendingData;

public class ProtoChunk extends ChunkAccess {
  private volatile ChunkStatus status = ChunkStatus.f_62314_;

  public ProtoChunk(ChunkPos pos, UpgradeData upgrade, LevelHeightAccessor level, Registry<Biome> biomes,
      BlendingData blending) {
    // Ignores the upgrade, biome registry and blending arguments, all of which Minecraft's
    // ProtoChunk keeps.
    super(pos, level.m_141937_(), level.m_141928_());
  }
  protected ProtoChunk(ChunkAccess from) { super(from); }
  public ChunkStatus m_6415_() { return status; }
  /** setStatus */
  public void m_7150_(ChunkStatus status) { this.status = status; }

  /** Also updates the status's heightmaps, priming missing ones. */
  public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
    int y = pos.m_123342_();
    // Gives plain air outside the build height, where Minecraft's ProtoChunk gives void air.
    if (y < m_141937_() || y >= m_151558_()) return Blocks.f_50016_.m_49966_();
    LevelChunkSection section = m_183278_(m_151564_(y));
    if (section.m_188008_() && state.m_60713_(Blocks.f_50016_)) return state;
    int x = pos.m_123341_() & 15;
    int z = pos.m_123343_() & 15;
    BlockState previous = section.m_62986_(x, y & 15, z, state);
    EnumSet<Heightmap.Types> types = m_6415_().m_62500_();
    EnumSet<Heightmap.Types> missing = EnumSet.noneOf(Heightmap.Types.class);
    for (Heightmap.Types type : types) if (!m_187658_(type)) missing.add(type);
    Heightmap.m_64256_(this, missing);
    for (Heightmap.Types type : types) m_6005_(type).m_64249_(x, y, z, state);
    return previous;
  }
}
