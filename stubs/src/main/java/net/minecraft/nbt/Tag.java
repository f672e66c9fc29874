// Stand-in for Minecraft's Tag: one NBT value.
package net.minecraft.nbt;

import java.io.*;

public interface Tag {
  /** getId */
  default byte m_7060_() { return (byte) m_6458_().id; }
  /** write: the payload only */
  void m_6434_(DataOutput out) throws IOException;
  /** copy */
  Tag m_6426_();
  /** getType */
  TagType<?> m_6458_();
}
