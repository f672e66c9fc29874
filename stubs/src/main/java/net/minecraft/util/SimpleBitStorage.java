// Stand-in for Minecraft's SimpleBitStorage: values packed into longs, none split.
package net.minecraft.util;

/**
 * Skips the game's checks of array length, index and value; set masks oversized values instead.
 */
public class SimpleBitStorage {
  private final int bits;
  private final int perLong;
  private final long[] data;

  public SimpleBitStorage(int bits, int size, long[] data) {
    this.bits = bits;
    this.perLong = 64 / bits;
    this.data = data != null ? data : new long[(size + perLong - 1) / perLong];
  }

  public SimpleBitStorage(int bits, int size) { this(bits, size, null); }
  /** get */
  public int m_13514_(int index) { return (int) (data[index / perLong] >>> (index % perLong) * bits & (1L << bits) - 1); }

  /** set */
  public void m_13524_(int index, int value) {
    int shift = index % perLong * bits;
    long mask = (1L << bits) - 1;
    data[index / perLong] = data[index / perLong] & ~(mask << shift) | (value & mask) << shift;
  }

  /** getRaw */
  public long[] m_13513_() { return data; }
}
