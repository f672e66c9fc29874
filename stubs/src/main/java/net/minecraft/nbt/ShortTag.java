// Stand-in for Minecraft's ShortTag: a 16-bit integer tag.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
  public static final TagType<ShortTag> TYPE = new TagType<>(2, (in, depth) -> new ShortTag(in.readShort()));

  private ShortTag(short value) { super(value); }

  public TagType<?> m_6458_() { return TYPE; }
}
