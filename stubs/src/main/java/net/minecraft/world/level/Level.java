// Stand-in for Minecraft's Level: dimension keys and what every level answers.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares no end dimension key, unlike the game.
 */
public abstract class Level implements LevelHeightAccessor {
  private static final ResourceLocation DIMENSION = new ResourceLocation("dimension");
  private final RegistryAccess registries = new RegistryAccess() {};
  /** OVERWORLD, NETHER */
  public static final ResourceKey<Level> f_46428_ = key("overworld");
  public static final ResourceKey<Level> f_46429_ = key("the_nether");

  public static ResourceKey<Level> key(String id) { return ResourceKey.m_135785_(DIMENSION, new ResourceLocation(id)); }
  /** dimension */
  public abstract ResourceKey<Level> m_46472_();
  /** registryAccess */
  public RegistryAccess m_9598_() { return registries; }
}
