// Stand-in for Minecraft's NbtIo: a root compound, plain or gzipped, whole or streamed.
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.*;

public final class NbtIo {
  /** read: the root must be a named compound */
  public static CompoundTag m_128928_(DataInput in) throws IOException {
    if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
    in.readUTF();
    return CompoundTag.TYPE.m_7300_(in, 0);
  }

  /** write */
  public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
    out.writeByte(10);
    out.writeUTF("");
    tag.m_6434_(out);
  }

  /** readCompressed */
  public static CompoundTag m_128939_(InputStream in) throws IOException {
    try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
      return m_128928_(data);
    }
  }

  /** writeCompressed */
  public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
    try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
      m_128941_(tag, data);
    }
  }

  /** parse: builds only what the visitor asks for */
  public static void m_197509_(DataInput in, StreamTagVisitor visitor) throws IOException {
    TagType<?> type = TagType.byId(in.readByte());
    if (type != EndTag.TYPE) entry(in, type, in.readUTF(), visitor);
  }

  // False once the visitor halted.
  private static boolean entry(DataInput in, TagType<?> type, String name, StreamTagVisitor visitor) throws IOException {
    switch (visitor.visitEntry(type, name)) {
      case HALT -> { return false; }
      case SKIP -> type.m_196159_(in);
      case READ -> visitor.visit(type.m_7300_(in, 0));
      case ENTER -> {
        for (byte id; (id = in.readByte()) != 0; ) if (!entry(in, TagType.byId(id), in.readUTF(), visitor)) return false;
        visitor.visitContainerEnd();
      }
    }
    return true;
  }
}
