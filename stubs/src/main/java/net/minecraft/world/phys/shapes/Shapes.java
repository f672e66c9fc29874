// Stand-in for Minecraft's Shapes: full and empty shapes; joinIsNotEmpty.
package net.minecraft.world.phys.shapes;

import java.util.TreeSet;

public final class Shapes {
  private static final VoxelShape BLOCK = new VoxelShape(new double[] {0, 0, 0}, new double[] {1, 1, 1});
  private static final VoxelShape EMPTY = new VoxelShape(null, null);

  private Shapes() {}

  /** block */
  public static VoxelShape m_83144_() { return BLOCK; }
  /** empty */
  public static VoxelShape m_83040_() { return EMPTY; }

  /** joinIsNotEmpty: tests the middle of every cell the boxes' faces cut the unit cube into. */
  public static boolean m_83157_(VoxelShape first, VoxelShape second, BooleanOp op) {
    // An op that is true when both shapes miss makes this return true, since the cube's empty
    // cells are tested too; Minecraft's joinIsNotEmpty throws IllegalArgumentException for such an
    // op.
    double[][] mids = new double[3][];
    for (int axis = 0; axis < 3; axis++) {
      TreeSet<Double> cuts = new TreeSet<>(java.util.List.of(0.0, 1.0));
      for (VoxelShape s : new VoxelShape[] {first, second}) {
        if (s.min != null) {
          cuts.add(s.min[axis]);
          cuts.add(s.max[axis]);
        }
      }
      Double[] c = cuts.toArray(new Double[0]);
      mids[axis] = new double[c.length - 1];
      for (int i = 0; i + 1 < c.length; i++) mids[axis][i] = (c[i] + c[i + 1]) / 2;
    }
    for (double x : mids[0]) {
      for (double y : mids[1]) {
        for (double z : mids[2]) {
          if (op.m_82701_(first.contains(x, y, z), second.contains(x, y, z))) return true;
        }
      }
    }
    return false;
  }
}
