// Stand-in for Minecraft's TagType: reads or skips one NBT type's payload.
package net.minecraft.nbt;

import java.io.*;

public final class TagType<T extends Tag> {
  interface Reader<T> { T read(DataInput in, int depth) throws IOException; }

  // Payload size of the number types by id.
  private static final int[] SIZE = {0, 1, 2, 4, 8};
  final int id;
  private final Reader<T> reader;

  TagType(int id, Reader<T> reader) { this.id = id; this.reader = reader; }

  /** load */
  public T m_7300_(DataInput in, int depth) throws IOException {
    if (depth > 512) throw new IOException("NBT nested deeper than 512");
    return reader.read(in, depth);
  }

  /** skipValue */
  public void m_196159_(DataInput in) throws IOException {
    switch (id) {
      case 8 -> skip(in, in.readUnsignedShort());
      case 9 -> {
        TagType<?> type = byId(in.readByte());
        for (int n = in.readInt(); n > 0; n--) type.m_196159_(in);
      }
      case 10 -> {
        for (byte type; (type = in.readByte()) != 0; ) {
          skip(in, in.readUnsignedShort());
          byId(type).m_196159_(in);
        }
      }
      case 12 -> skip(in, in.readInt() * 8L);
      default -> skip(in, SIZE[id]);
    }
  }

  private static void skip(DataInput in, long n) throws IOException {
    for (int s; n > 0; n -= s) if ((s = in.skipBytes((int) Math.min(n, 1 << 30))) <= 0) throw new EOFException();
  }

  // Only the kinds the stand-in writes.
  static TagType<?> byId(int id) throws IOException {
    TagType<?> type = id >= 0 && id <= 12 ? Types.ALL[id] : null;
    if (type == null) throw new IOException("Unknown NBT tag type " + id);
    return type;
  }

  // Filled on first lookup, after every tag class has made its TYPE.
  private static final class Types {
    static final TagType<?>[] ALL = {EndTag.TYPE, ByteTag.TYPE, null, IntTag.TYPE, LongTag.TYPE, null, null, null,
        StringTag.f_129288_, ListTag.TYPE, CompoundTag.TYPE, null, LongArrayTag.TYPE};
  }
}
