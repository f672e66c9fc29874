// Stand-in for Minecraft's ChunkHolder: the server's slot for a loaded chunk.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkHolder {
  /** Why a chunk could not be made. */
  public interface ChunkLoadingFailure {}

  final ChunkPos pos;
  volatile ChunkAccess chunk;

  ChunkHolder(ChunkPos pos, ChunkAccess chunk) {
    this.pos = pos;
    this.chunk = chunk;
  }

  /** getLastAvailable */
  public ChunkAccess m_140089_() { return chunk; }
}
