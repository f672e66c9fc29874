// Stand-in for Minecraft's BooleanOp: how two shapes combine at a point.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
  /** NOT_SAME */
  BooleanOp f_82687_ = (a, b) -> a != b;

  /** apply */
  boolean m_82701_(boolean inFirst, boolean inSecond);
}
