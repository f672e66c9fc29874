// Stand-in for Minecraft's IntArrayTag: an array of 32-bit integers.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class IntArrayTag implements Tag {
  public static final TagType<IntArrayTag> TYPE = new TagType<>(11, (in, depth) -> {
    int[] data = new int[in.readInt()];
    for (int i = 0; i < data.length; i++) data[i] = in.readInt();
    return new IntArrayTag(data);
  });
  private final int[] data;

  public IntArrayTag(int[] data) { this.data = data; }

  /** getAsIntArray */
  public int[] m_128648_() { return data; }

  public void m_6434_(DataOutput out) throws IOException {
    out.writeInt(data.length);
    for (int v : data) out.writeInt(v);
  }

  public Tag m_6426_() { return new IntArrayTag(data.clone()); }
  public TagType<?> m_6458_() { return TYPE; }
  public String m_7916_() { return Arrays.toString(data); }
  public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
  public int hashCode() { return Arrays.hashCode(data); }
}
