// Stand-in for Minecraft's Registries: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class Registries {
  /** BIOME */
  public static final ResourceKey<Registry<Biome>> f_256952_ =
      ResourceKey.m_135785_(new ResourceLocation("root"), new ResourceLocation("worldgen/biome"));
}
