// Stand-in for Minecraft's ByteTag (booleans are 1 and 0).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
  public static final TagType<ByteTag> TYPE = new TagType<>(1, (in, depth) -> new ByteTag(in.readByte()));

  private ByteTag(byte value) { super(value); }
  /** valueOf */
  public static ByteTag m_128266_(byte value) { return new ByteTag(value); }
  public TagType<?> m_6458_() { return TYPE; }
}
