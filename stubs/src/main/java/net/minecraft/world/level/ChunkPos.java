// Stand-in for Minecraft's ChunkPos, packed into a long as the game does.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
  public final int f_45578_;
  public final int f_45579_;

  public ChunkPos(int x, int z) {
    this.f_45578_ = x;
    this.f_45579_ = z;
  }

  public ChunkPos(long packed) { this(m_45592_(packed), m_45602_(packed)); }
  public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
  /** asLong */
  public static long m_45589_(int x, int z) { return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32; }
  /** toLong */
  public long m_45588_() { return m_45589_(f_45578_, f_45579_); }
  /** getX(long) / getZ(long) */
  public static int m_45592_(long packed) { return (int) (packed & 0xFFFFFFFFL); }
  public static int m_45602_(long packed) { return (int) (packed >>> 32); }
  /** getMinBlockX / getMinBlockZ */
  public int m_45604_() { return f_45578_ << 4; }
  public int m_45605_() { return f_45579_ << 4; }
  /** getRegionX / getRegionZ */
  public int m_45610_() { return f_45578_ >> 5; }
  public int m_45612_() { return f_45579_ >> 5; }

  /** getChessboardDistance */
  public int m_45594_(ChunkPos other) {
    return Math.max(Math.abs(f_45578_ - other.f_45578_), Math.abs(f_45579_ - other.f_45579_));
  }

  public boolean equals(Object o) { return o instanceof ChunkPos p && p.f_45578_ == f_45578_ && p.f_45579_ == f_45579_; }
  public int hashCode() { return 1664525 * f_45578_ + 1013904223 ^ 1664525 * (f_45579_ ^ -559038737) + 1013904223; }
  public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
