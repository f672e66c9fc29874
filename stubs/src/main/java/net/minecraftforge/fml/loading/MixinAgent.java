// Stand-in for Forge's mod launcher: a java agent adding mods/*.jar and applying mixins.
package net.minecraftforge.fml.loading;

import java.io.InputStream;
import java.lang.instrument.*;
import java.net.URL;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.jar.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
  private MixinAgent() {}

  public static void premain(String args, Instrumentation inst) throws Exception {
    Path mods = Path.of("mods");
    if (Files.isDirectory(mods)) {
      List<Path> jars;
      try (var files = Files.list(mods)) {
        jars = files.filter(p -> p.toString().endsWith(".jar")).sorted().toList();
      }
      for (Path jar : jars) inst.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
    }
    MixinBootstrap.init();
    MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER); // a dedicated server
    for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
      String configs;
      try (InputStream in = url.openStream()) {
        configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
      }
      if (configs == null) continue;
      for (String name : configs.split(",")) {
        Mixins.addConfiguration(name.trim());
        System.err.println("[Forge stand-in] Mixin config " + name.trim() + " added");
      }
    }
    MixinAgentService service = (MixinAgentService) MixinService.getService();
    // Moves straight from PREINIT to DEFAULT, whereas Forge's launcher passes Mixin through INIT
    // first.
    service.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    IMixinTransformer transformer = service.createTransformer();
    inst.addTransformer(new ClassFileTransformer() {
      public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null) return null;
        try {
          String dotted = name.replace('/', '.');
          byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
          if (out == null || out == bytes) return null;
          System.err.println("[Forge stand-in] Mixins applied to " + dotted);
          return out;
        } catch (Throwable t) {
          t.printStackTrace(); // the JVM would drop it silently
          return null;
        }
      }
    });
  }
}
