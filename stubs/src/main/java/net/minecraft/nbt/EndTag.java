// Stand-in for Minecraft's EndTag: closes a compound.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
  public static final EndTag INSTANCE = new EndTag();
  public static final TagType<EndTag> TYPE = new TagType<>(0, (in, depth) -> INSTANCE);

  public void m_6434_(DataOutput out) {}
  public Tag m_6426_() { return this; }
  public TagType<?> m_6458_() { return TYPE; }
}
