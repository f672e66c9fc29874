// Stand-in for Minecraft's TagType: reads or skips the payload of one NBT type.
package net.minecraft.nbt;

import java.io.*;

public final class TagType<T extends Tag> {
  interface Reader<T> { T read(DataInput in, int depth) throws IOException; }

  // Payload size of the fixed-size types by id; for the arrays (7, 11, 12) the element size.
  private static final int[] SIZE = {0, 1, 2, 4, 8, 4, 8, 1, 0, 0, 0, 4, 8};
  final int id;
  private final Reader<T> reader;

  TagType(int id, Reader<T> reader) { this.id = id; this.reader = reader; }

  /** load */
  public T m_7300_(DataInput in, int depth) throws IOException {
    if (depth > 512) throw new IOException("NBT nested deeper than 512");
    return reader.read(in, depth);
  }

  /** skipValue: passes over one payload without building it */
  public void m_196159_(DataInput in) throws IOException {
    switch (id) {
      case 7, 11, 12 -> skip(in, (long) in.readInt() * SIZE[id]);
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
      default -> skip(in, SIZE[id]);
    }
  }

  private static void skip(DataInput in, long n) throws IOException {
    for (int s; n > 0; n -= s) if ((s = in.skipBytes((int) Math.min(n, 1 << 30))) <= 0) throw new EOFException();
  }

  static TagType<?> byId(int id) throws IOException {
    if (id < 0 || id > 12) throw new IOException("Unknown NBT tag type " + id);
    return Types.ALL[id];
  }

  // Filled on first lookup, after every tag class has made its TYPE.
  private static final class Types {
    static final TagType<?>[] ALL = {EndTag.TYPE, ByteTag.TYPE, ShortTag.TYPE, IntTag.TYPE, LongTag.TYPE, FloatTag.TYPE,
        DoubleTag.TYPE, ByteArrayTag.TYPE, StringTag.f_129288_, ListTag.TYPE, CompoundTag.TYPE, IntArrayTag.TYPE, LongArrayTag.TYPE};
  }
}
