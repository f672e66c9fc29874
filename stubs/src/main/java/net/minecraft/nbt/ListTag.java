// Stand-in for Minecraft's ListTag: tags of one type.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
  public static final TagType<ListTag> TYPE = new TagType<>(9, (in, depth) -> {
    TagType<?> type = TagType.byId(in.readByte());
    ListTag list = new ListTag();
    list.type = (byte) type.id;
    for (int n = in.readInt(); n > 0; n--) list.list.add(type.m_7300_(in, depth + 1));
    return list;
  });
  private final List<Tag> list = new ArrayList<>();
  private byte type;

  /**
   * Only get, size and add are defined, so set and remove throw UnsupportedOperationException;
   * Minecraft's ListTag supports both and clears the element type once emptied.
   */
  public Tag get(int i) { return list.get(i); }
  public int size() { return list.size(); }

  public void add(int i, Tag tag) {
    if (type == 0) type = tag.m_7060_();
    else if (tag.m_7060_() != type) throw new UnsupportedOperationException("Tag of type " + tag.m_7060_() + " in a list of " + type);
    list.add(i, tag);
  }

  /** getElementType */
  public byte m_7264_() { return type; }
  /** getCompound */
  public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
  /** getString */
  public String m_128778_(int i) { return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.m_7916_() : ""; }

  public void m_6434_(DataOutput out) throws IOException {
    out.writeByte(type);
    out.writeInt(size());
    for (Tag tag : list) tag.m_6434_(out);
  }

  public ListTag m_6426_() {
    ListTag copy = new ListTag();
    copy.type = type;
    for (Tag tag : list) copy.list.add(tag.m_6426_());
    return copy;
  }

  public TagType<?> m_6458_() { return TYPE; }
}
