// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
  public static final TagType<LongTag> TYPE = new TagType<>(4, (in, depth) -> new LongTag(in.readLong()));

  /**
   * valueOf never reuses a tag here, whereas Minecraft caches tags for small values.
   */
  private LongTag(long value) { super(value); }
  /** valueOf */
  public static LongTag m_128882_(long value) { return new LongTag(value); }
  public TagType<?> m_6458_() { return TYPE; }
}
