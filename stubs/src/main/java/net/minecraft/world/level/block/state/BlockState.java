// Stand-in for Minecraft's BlockState: one per block (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
  private final Block block;

  public BlockState(Block block) { this.block = block; }
  /** getBlock */
  public Block m_60734_() { return block; }
  /** is */
  public boolean m_60713_(Block other) { return block == other; }
  /** isAir */
  public boolean m_60795_() { return block.air; }
  /** getFluidState */
  public FluidState m_60819_() { return block.fluid ? FluidState.SOURCE : FluidState.EMPTY; }
  /**
   * Takes no level or position, unlike Minecraft's getCollisionShape.
   */
  public VoxelShape collisionShape() { return block.shape; }
  public String toString() { return "Block{" + block.name + "}"; }
}
