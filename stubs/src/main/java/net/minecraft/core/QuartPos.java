// Stand-in for Minecraft's QuartPos: 4-block quarter coordinates.
package net.minecraft.core;

public final class QuartPos {
  private QuartPos() {}

  /** fromBlock */
  public static int m_175400_(int block) { return block >> 2; }
  /** toBlock */
  public static int m_175402_(int quart) { return quart << 2; }
}
