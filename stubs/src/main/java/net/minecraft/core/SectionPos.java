// Stand-in for Minecraft's SectionPos: 16-block section coordinates.
package net.minecraft.core;

public final class SectionPos {
  private SectionPos() {}

  /** blockToSectionCoord */
  public static int m_123171_(int block) { return block >> 4; }
}
