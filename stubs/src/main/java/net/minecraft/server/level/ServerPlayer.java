// Stand-in for Minecraft's ServerPlayer: an operator recording its messages.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/**
 * Has no connection: system messages go into messages and to standard output instead of to a
 * client.
 */
public class ServerPlayer extends Entity implements CommandSource {
  public final List<String> messages = new CopyOnWriteArrayList<>();
  private final MinecraftServer server;
  private final ServerLevel level;
  private final String name;

  public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
    this.server = server;
    this.level = level;
    this.name = name;
  }

  /** sendSystemMessage */
  public void m_213846_(Component message) {
    messages.add(message.getString());
    System.out.println("[" + name + "] " + message.getString());
  }

  /** createCommandSourceStack, with operator permission */
  public CommandSourceStack m_20203_() { return new CommandSourceStack(this, level, 4, server, this); }
}
