// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
  public static final TagType<IntTag> TYPE = new TagType<>(3, (in, depth) -> new IntTag(in.readInt()));

  /**
   * valueOf never reuses a tag here, whereas Minecraft caches tags for small values.
   */
  private IntTag(int value) { super(value); }
  /** valueOf */
  public static IntTag m_128679_(int value) { return new IntTag(value); }
  public TagType<?> m_6458_() { return TYPE; }
}
