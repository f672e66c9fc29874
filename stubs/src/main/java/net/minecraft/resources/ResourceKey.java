// Stand-in for Minecraft's ResourceKey: an id inside a named registry (here only dimensions use it).
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
  private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
  private final ResourceLocation registry;
  private final ResourceLocation location;

  private ResourceKey(ResourceLocation registry, ResourceLocation location) {
    this.registry = registry;
    this.location = location;
  }

  /** create: keys are interned, so they compare by identity as in the game. */
  @SuppressWarnings("unchecked")
  public static <T> ResourceKey<T> m_135785_(ResourceLocation registry, ResourceLocation location) {
    return (ResourceKey<T>) KEYS.computeIfAbsent(registry + "/" + location, k -> new ResourceKey<>(registry, location));
  }

  /** location */
  public ResourceLocation m_135782_() {
    return location;
  }

  @Override
  public String toString() {
    return "ResourceKey[" + registry + " / " + location + "]";
  }
}
