// Stand-in for Minecraft's RegistryAccess: the registries a level looks up.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
  /** registryOrThrow */
  default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { return new Registry<>() {}; }
}
