// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, how.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
  /**
   * Gets every failure and success message unchanged; Minecraft colors failures red and lets the
   * output refuse either kind.
   */
  private final CommandSource output;
  private final ServerLevel level;
  private final int permissionLevel;
  private final MinecraftServer server;
  private final Entity entity;

  public CommandSourceStack(CommandSource output, ServerLevel level, int permissionLevel, MinecraftServer server, Entity entity) {
    this.output = output;
    this.level = level;
    this.permissionLevel = permissionLevel;
    this.server = server;
    this.entity = entity;
  }

  /** hasPermission */
  public boolean m_6761_(int level) { return permissionLevel >= level; }
  /** sendFailure */
  public void m_81352_(Component message) { output.m_213846_(message); }
  /** sendSuccess; no broadcast to other operators */
  public void m_288197_(Supplier<Component> message, boolean broadcast) { output.m_213846_(message.get()); }
  /** getServer */
  public MinecraftServer m_81377_() { return server; }
  /** getLevel */
  public ServerLevel m_81372_() { return level; }
  /** getEntity (null for the console) */
  public Entity m_81373_() { return entity; }
}
