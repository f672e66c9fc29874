// Stand-in for Minecraft's CompoundTag: missing or mistyped keys read as 0, "" or empty.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class CompoundTag implements Tag {
  /**
   * Caps only nesting depth; Minecraft also charges each read to an NbtAccounter that stops
   * oversized input.
   */
  public static final TagType<CompoundTag> TYPE = new TagType<>(10, (in, depth) -> {
    CompoundTag tag = new CompoundTag();
    for (byte id; (id = in.readByte()) != 0; ) {
      String key = in.readUTF();
      tag.tags.put(key, TagType.byId(id).m_7300_(in, depth + 1));
    }
    return tag;
  });
  /**
   * Keeps insertion order, so keys are written in the order they were put; Minecraft's HashMap
   * sets no order.
   */
  private final Map<String, Tag> tags = new LinkedHashMap<>();

  public void m_6434_(DataOutput out) throws IOException {
    for (Map.Entry<String, Tag> e : tags.entrySet()) {
      out.writeByte(e.getValue().m_7060_());
      out.writeUTF(e.getKey());
      e.getValue().m_6434_(out);
    }
    out.writeByte(0);
  }

  public CompoundTag m_6426_() {
    CompoundTag copy = new CompoundTag();
    tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
    return copy;
  }

  public TagType<?> m_6458_() { return TYPE; }
  public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
  public int hashCode() { return tags.hashCode(); }
  /** put */
  public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
  /** putByte */
  public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
  /** putInt */
  public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
  /** putLong */
  public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
  /** putString */
  public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
  /** putBoolean */
  public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
  /** contains with a type */
  public boolean m_128425_(String key, int type) { Tag t = tags.get(key); return t != null && t.m_7060_() == type; }
  /** getByte */
  public byte m_128445_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7063_() : 0; }
  /** getInt */
  public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7047_() : 0; }
  /** getLong */
  public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7046_() : 0; }
  /** getString */
  public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
  /** getLongArray */
  public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.m_128851_() : new long[0]; }
  /** getCompound */
  public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
  /** getList: an empty list unless the key holds a list of that type */
  public ListTag m_128437_(String key, int type) { return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag(); }
  /** remove */
  public void m_128473_(String key) { tags.remove(key); }
  /** getBoolean */
  public boolean m_128471_(String key) { return m_128445_(key) != 0; }
}
