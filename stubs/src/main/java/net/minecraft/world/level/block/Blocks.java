// Stand-in for Minecraft's Blocks: the stand-in world's blocks, by id.
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
  /**
   * Blocks are kept in this plain map by id, unlike Minecraft, which registers each one in the
   * built-in block registry.
   */
  public static final Map<String, Block> BY_NAME = new HashMap<>();
  /** AIR, STONE, WATER, LAVA, ... */
  public static final Block f_50016_ = add("minecraft:air", true, false, false);
  public static final Block f_50069_ = add("minecraft:stone", false, false, true);
  public static final Block f_49990_ = add("minecraft:water", false, true, false);
  public static final Block f_49991_ = add("minecraft:lava", false, true, false);
  public static final Block f_50752_ = add("minecraft:bedrock", false, false, true);
  public static final Block f_50440_ = add("minecraft:grass_block", false, false, true);
  public static final Block f_50493_ = add("minecraft:dirt", false, false, true);
  public static final Block f_49992_ = add("minecraft:sand", false, false, true);
  public static final Block f_50134_ = add("minecraft:netherrack", false, false, true);
  public static final Block f_49999_ = add("minecraft:oak_log", false, false, true);
  public static final Block f_50050_ = add("minecraft:oak_leaves", false, false, true);
  private Blocks() {}

  private static Block add(String name, boolean air, boolean fluid, boolean full) {
    Block block = new Block(name, air, fluid, full ? Shapes.m_83144_() : Shapes.m_83040_());
    BY_NAME.put(name, block);
    return block;
  }
}
