// Stand-in for Forge's FMLPaths: the game directory and its config folder.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
  GAMEDIR,
  CONFIGDIR;

  private static Path gameDir = Path.of("").toAbsolutePath();

  public static void loadAbsolutePaths(Path dir) {
    gameDir = dir.toAbsolutePath();
  }

  public Path get() {
    if (this == GAMEDIR) return gameDir;
    try {
      return Files.createDirectories(gameDir.resolve("config"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
