// Stand-in for Minecraft's UpgradeData: what an old chunk still needs; the stand-in has none.
package net.minecraft.world.level.chunk;

public class UpgradeData {
  /** EMPTY */
  public static final UpgradeData f_63320_ = new UpgradeData();
}
