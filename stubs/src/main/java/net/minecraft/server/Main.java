// Stand-in for Minecraft's server Main: starts the server, feeds it console lines.
package net.minecraft.server;

import java.io.*;
import java.nio.file.Path;

/**
 * Unlike the game's console, "player " runs the rest as an operator player.
 */
public final class Main {
  private Main() {}

  public static void main(String[] args) throws Exception {
    MinecraftServer server = MinecraftServer.start(Path.of(""));
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = console.readLine()) != null; ) {
      line = line.trim();
      if (line.equals("stop")) break;
      else if (line.startsWith("player ")) server.runCommand(server.operator().m_20203_(), line.substring(7));
      else if (!line.isEmpty()) server.runCommand(server.m_129893_(), line);
    }
    server.stop();
    System.out.println("Stopped");
  }
}
