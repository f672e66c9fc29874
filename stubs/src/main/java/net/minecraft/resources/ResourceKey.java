// Stand-in for Minecraft's ResourceKey: an id in a named registry.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
  /**
   * Holds each key strongly; Minecraft's intern map keeps its keys as weak values.
   */
  private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
  private final ResourceLocation registry;
  private final ResourceLocation location;

  private ResourceKey(ResourceLocation registry, ResourceLocation location) {
    this.registry = registry;
    this.location = location;
  }

  /** create: interned, so keys compare by identity */
  @SuppressWarnings("unchecked")
  public static <T> ResourceKey<T> m_135785_(ResourceLocation registry, ResourceLocation location) {
    return (ResourceKey<T>) KEYS.computeIfAbsent(registry + "/" + location, k -> new ResourceKey<>(registry, location));
  }

  /** location */
  public ResourceLocation m_135782_() { return location; }
  public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
