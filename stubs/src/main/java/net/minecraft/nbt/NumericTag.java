// Stand-in for Minecraft's NumericTag: base of the number tags (byte, int, long).
package net.minecraft.nbt;

import java.io.*;

public abstract class NumericTag implements Tag {
  final Number value;

  NumericTag(Number value) { this.value = value; }
  /** getAsInt */
  public int m_7047_() { return value.intValue(); }
  /** getAsLong */
  public long m_7046_() { return value.longValue(); }
  /** getAsByte */
  public byte m_7063_() { return value.byteValue(); }

  public void m_6434_(DataOutput out) throws IOException {
    switch (m_7060_()) {
      case 1 -> out.writeByte(value.intValue());
      case 3 -> out.writeInt(value.intValue());
      default -> out.writeLong(value.longValue());
    }
  }

  public Tag m_6426_() { return this; }
  public boolean equals(Object o) { return o instanceof NumericTag n && n.getClass() == getClass() && n.value.equals(value); }
  public int hashCode() { return value.hashCode(); }
}
