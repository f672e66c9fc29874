// Stand-in for Minecraft's NbtUtils: block states to and from NBT.
package net.minecraft.nbt;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
  private NbtUtils() {}

  /** writeBlockState */
  public static CompoundTag m_129202_(BlockState state) {
    CompoundTag tag = new CompoundTag();
    tag.m_128359_("Name", state.m_60734_().name);
    return tag;
  }

  /** readBlockState: unknown blocks read as air */
  public static BlockState m_129241_(CompoundTag tag) {
    return Blocks.BY_NAME.getOrDefault(tag.m_128461_("Name"), Blocks.f_50016_).m_49966_();
  }
}
