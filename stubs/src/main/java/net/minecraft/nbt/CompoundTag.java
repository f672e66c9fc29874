// Stand-in for Minecraft's CompoundTag: a map of named tags. Missing or wrong-typed keys read as 0, "" or empty.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
  public static final TagType<CompoundTag> TYPE = new TagType<>(10, (in, depth) -> {
    CompoundTag tag = new CompoundTag();
    for (byte id; (id = in.readByte()) != 0; ) {
      String key = in.readUTF();
      tag.tags.put(key, TagType.byId(id).m_7300_(in, depth + 1));
    }
    return tag;
  });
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
  public String m_7916_() { return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue().m_7916_()).collect(Collectors.joining(",", "{", "}")); }
  public String toString() { return m_7916_(); }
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
  /** putIntArray */
  public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
  /** putLongArray */
  public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
  /** putBoolean */
  public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
  /** get */
  public Tag m_128423_(String key) { return tags.get(key); }
  /** getTagType: 0 if absent */
  public byte m_128435_(String key) { return tags.containsKey(key) ? tags.get(key).m_7060_() : 0; }
  /** contains */
  public boolean m_128441_(String key) { return tags.containsKey(key); }
  /** contains with a type; 99 = any number */
  public boolean m_128425_(String key, int type) { int t = m_128435_(key); return t != 0 && (t == type || type == 99 && t <= 6); }
  /** getByte */
  public byte m_128445_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7063_() : 0; }
  /** getInt */
  public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7047_() : 0; }
  /** getLong */
  public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7046_() : 0; }
  /** getString */
  public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
  /** getIntArray */
  public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0]; }
  /** getLongArray */
  public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.m_128851_() : new long[0]; }
  /** getCompound */
  public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
  /** getList: a new empty list unless the key holds a list of that element type (or an empty one) */
  public ListTag m_128437_(String key, int type) { return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag(); }
  /** getBoolean */
  public boolean m_128471_(String key) { return m_128445_(key) != 0; }
  /** remove */
  public void m_128473_(String key) { tags.remove(key); }
  /** getAllKeys */
  public Set<String> m_128431_() { return tags.keySet(); }
}
