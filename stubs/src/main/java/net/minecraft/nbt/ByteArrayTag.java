// Stand-in for Minecraft's ByteArrayTag: an array of bytes.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
  public static final TagType<ByteArrayTag> TYPE = new TagType<>(7, (in, depth) -> {
    byte[] data = new byte[in.readInt()];
    in.readFully(data);
    return new ByteArrayTag(data);
  });
  private final byte[] data;

  public ByteArrayTag(byte[] data) { this.data = data; }

  public void m_6434_(DataOutput out) throws IOException {
    out.writeInt(data.length);
    out.write(data);
  }

  public Tag m_6426_() { return new ByteArrayTag(data.clone()); }
  public TagType<?> m_6458_() { return TYPE; }
  public String m_7916_() { return Arrays.toString(data); }
  public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
  public int hashCode() { return Arrays.hashCode(data); }
}
