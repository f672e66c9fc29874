// Stand-in for Minecraft's DoubleTag: a 64-bit float tag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
  public static final TagType<DoubleTag> TYPE = new TagType<>(6, (in, depth) -> new DoubleTag(in.readDouble()));

  private DoubleTag(double value) { super(value); }

  public TagType<?> m_6458_() { return TYPE; }
}
