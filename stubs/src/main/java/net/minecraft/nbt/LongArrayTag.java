// Stand-in for Minecraft's LongArrayTag.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class LongArrayTag implements Tag {
  public static final TagType<LongArrayTag> TYPE = new TagType<>(12, (in, depth) -> {
    // Allocates the read length at once; Minecraft first charges 8 bytes per element to its
    // NbtAccounter.
    long[] data = new long[in.readInt()];
    for (int i = 0; i < data.length; i++) data[i] = in.readLong();
    return new LongArrayTag(data);
  });
  private final long[] data;

  public LongArrayTag(long[] data) { this.data = data; }
  /** getAsLongArray */
  public long[] m_128851_() { return data; }

  public void m_6434_(DataOutput out) throws IOException {
    out.writeInt(data.length);
    for (long v : data) out.writeLong(v);
  }

  public Tag m_6426_() { return new LongArrayTag(data.clone()); }
  public TagType<?> m_6458_() { return TYPE; }
  public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
  public int hashCode() { return Arrays.hashCode(data); }
}
