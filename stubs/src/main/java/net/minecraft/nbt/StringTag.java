// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

import java.io.*;

public class StringTag implements Tag {
  /** TYPE */
  public static final TagType<StringTag> f_129288_ = new TagType<>(8, (in, depth) -> new StringTag(in.readUTF()));
  private final String data;

  private StringTag(String data) { this.data = data; }
  /** valueOf */
  public static StringTag m_129297_(String data) { return new StringTag(data); }
  public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }
  public Tag m_6426_() { return this; }
  public TagType<?> m_6458_() { return f_129288_; }
  /** getAsString */
  public String m_7916_() { return data; }
  public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }
  public int hashCode() { return data.hashCode(); }
}
