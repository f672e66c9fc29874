// Stand-in for the mod launcher's global properties, where Mixin keeps its state.
package net.minecraftforge.fml.loading;

import java.util.*;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

@SuppressWarnings("unchecked")
public class MixinAgentProperties implements IGlobalPropertyService {
  record Key(String name) implements IPropertyKey {}

  private final Map<IPropertyKey, Object> map = Collections.synchronizedMap(new HashMap<>());

  @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
  @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }
  @Override public void setProperty(IPropertyKey key, Object value) { map.put(key, value); }
  @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(key, def); }
  @Override public String getPropertyString(IPropertyKey key, String def) { return String.valueOf(map.getOrDefault(key, def)); }
}
