// Stand-in for Minecraft's LevelChunk: a finished chunk held by the server.
package net.minecraft.world.level.chunk;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk extends ChunkAccess {
  public LevelChunk(ChunkAccess proto) { super(proto); }
  public ChunkStatus m_6415_() { return ChunkStatus.f_62326_; }

  public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
    int y = pos.m_123342_();
    if (y < m_141937_() || y >= m_151558_()) return Blocks.f_50016_.m_49966_();
    BlockState previous = m_183278_(m_151564_(y)).m_62986_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15, state);
    for (Heightmap.Types type : ChunkStatus.f_62326_.m_62500_()) {
      if (!m_187658_(type)) Heightmap.m_64256_(this, EnumSet.of(type));
      m_6005_(type).m_64249_(pos.m_123341_() & 15, y, pos.m_123343_() & 15, state);
    }
    unsaved = true;
    // Gives the previous state even when it equals the new one, where Minecraft's LevelChunk gives
    // null.
    return previous;
  }
}
