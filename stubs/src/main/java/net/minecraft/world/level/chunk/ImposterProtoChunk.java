// Stand-in for Minecraft's ImposterProtoChunk: a full chunk seen as proto.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ImposterProtoChunk extends ProtoChunk {
  private final LevelChunk wrapped;

  public ImposterProtoChunk(LevelChunk wrapped) {
    super(wrapped);
    this.wrapped = wrapped;
    m_7150_(ChunkStatus.f_62326_);
  }

  public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
    // Always writes through, unlike Minecraft's, which gives null while writes are off.
    return wrapped.setBlockState(pos, state, moved);
  }
}
