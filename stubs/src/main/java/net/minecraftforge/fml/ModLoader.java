// Stand-in for Forge's ModLoader: constructs the @Mod classes on the class path.
package net.minecraftforge.fml;

import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraftforge.fml.common.Mod;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
  private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";

  private ModLoader() {}

  public static List<Object> loadMods() {
    List<Object> mods = new ArrayList<>();
    try {
      // Each mods.toml only marks a root to scan and its contents are never read, whereas Forge
      // takes mod metadata from it.
      for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"))) {
        URI uri = url.toURI();
        List<String> names = new ArrayList<>();
        try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
            Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
          for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals(MOD))) {
              names.add(node.name.replace('/', '.'));
            }
          }
        }
        for (String name : names) {
          Class<?> type = Class.forName(name, true, ClassLoader.getSystemClassLoader());
          mods.add(type.getConstructor().newInstance());
          System.out.println("[Forge stand-in] Constructed mod " + type.getAnnotation(Mod.class).value() + " (" + name + ")");
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Loading mods failed", e);
    }
    return mods;
  }
}
