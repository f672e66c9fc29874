// Stand-in for Minecraft's Block: a name, one state and a collision shape.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.*;

public class Block {
  public final String name;
  public final boolean air;
  public final boolean fluid;
  public final VoxelShape shape;
  private final BlockState defaultState;

  Block(String name, boolean air, boolean fluid, VoxelShape shape) {
    this.name = name;
    this.air = air;
    this.fluid = fluid;
    this.shape = shape;
    this.defaultState = new BlockState(this);
  }

  /** defaultBlockState */
  public BlockState m_49966_() { return defaultState; }
  /** Whether the shape fills the whole block (SRG m_49916_). */
  public static boolean isShapeFullBlock(VoxelShape shape) {
    return !Shapes.m_83157_(Shapes.m_83144_(), shape, BooleanOp.f_82687_);
  }
}
