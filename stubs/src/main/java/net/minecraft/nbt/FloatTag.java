// Stand-in for Minecraft's FloatTag: a 32-bit float tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
  public static final TagType<FloatTag> TYPE = new TagType<>(5, (in, depth) -> new FloatTag(in.readFloat()));

  private FloatTag(float value) { super(value); }

  public TagType<?> m_6458_() { return TYPE; }
}
