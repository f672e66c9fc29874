// Stand-in for Minecraft's BlockPos, packed as the game does (26 bits x, 26 z, 12 y).
package net.minecraft.core;

public class BlockPos extends Vec3i {
  public BlockPos(int x, int y, int z) { super(x, y, z); }
  /** asLong */
  public static long m_121882_(int x, int y, int z) { return (x & 0x3FFFFFFL) << 38 | (z & 0x3FFFFFFL) << 12 | (y & 0xFFFL); }
  /** getX / getY / getZ of a packed position */
  public static int m_121983_(long packed) { return (int) (packed >> 38); }
  public static int m_122008_(long packed) { return (int) (packed << 52 >> 52); }
  public static int m_122015_(long packed) { return (int) (packed << 26 >> 38); }
  /** immutable */
  public BlockPos m_7949_() { return this; }

  public static class MutableBlockPos extends BlockPos {
    public MutableBlockPos() { super(0, 0, 0); }

    /** set */
    public MutableBlockPos m_122178_(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
      return this;
    }

    public BlockPos m_7949_() { return new BlockPos(x, y, z); }
  }
}
