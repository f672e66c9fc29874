// Stand-in for Minecraft's FluidState: whether a block state holds a fluid.
package net.minecraft.world.level.material;

public record FluidState(boolean fluid) {
  public static final FluidState EMPTY = new FluidState(false);
  public static final FluidState SOURCE = new FluidState(true);

  /** isEmpty */
  public boolean m_76178_() { return !fluid; }
}
