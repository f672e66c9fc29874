// Stand-in for Forge's FMLPaths: the config folder.
package net.minecraftforge.fml.loading;

import java.io.*;
import java.nio.file.*;

public enum FMLPaths {
  CONFIGDIR;

  private static Path gameDir = Path.of("").toAbsolutePath();

  public static void loadAbsolutePaths(Path dir) { gameDir = dir.toAbsolutePath(); }

  public Path get() {
    try {
      // Creates the folder on every call, unlike Forge.
      return Files.createDirectories(gameDir.resolve("config"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
