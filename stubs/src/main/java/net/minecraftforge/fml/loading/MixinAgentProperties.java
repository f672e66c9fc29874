// Stand-in for the mod launcher's global properties, where Mixin keeps its state.
package net.minecraftforge.fml.loading;

import java.util.*;
import org.spongepowered.asm.service.*;

@SuppressWarnings("unchecked")
public class MixinAgentProperties implements IGlobalPropertyService {
  record Key(String name) implements IPropertyKey {}

  private final Map<IPropertyKey, Object> map = Collections.synchronizedMap(new HashMap<>());

  public IPropertyKey resolveKey(String name) { return new Key(name); }
  public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }
  public void setProperty(IPropertyKey key, Object value) { map.put(key, value); }
  public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(key, def); }
  public String getPropertyString(IPropertyKey key, String def) { return String.valueOf(map.getOrDefault(key, def)); }
}
