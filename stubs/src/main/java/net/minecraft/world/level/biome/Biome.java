// Stand-in for Minecraft's Biome: surface blocks and trees; the world's biomes.
package net.minecraft.world.level.biome;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only four biomes exist here, each just surface blocks and a tree flag, filled into BY_NAME when
 * the class loads.
 */
public record Biome(String name, BlockState top, BlockState under, boolean trees) {
  public static final Map<String, Holder<Biome>> BY_NAME = new HashMap<>();
  public static final List<Holder<Biome>> OVERWORLD = List.of(
      add("minecraft:forest", Blocks.f_50440_, Blocks.f_50493_, true),
      add("minecraft:plains", Blocks.f_50440_, Blocks.f_50493_, true),
      add("minecraft:desert", Blocks.f_49992_, Blocks.f_49992_, false));
  public static final List<Holder<Biome>> NETHER =
      List.of(add("minecraft:nether_wastes", Blocks.f_50134_, Blocks.f_50134_, false));

  private static Holder<Biome> add(String name, Block top, Block under, boolean trees) {
    Holder<Biome> biome = Holder.m_205709_(new Biome(name, top.m_49966_(), under.m_49966_(), trees));
    BY_NAME.put(name, biome);
    return biome;
  }
}
