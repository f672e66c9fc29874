// Stand-in for Minecraft's Commands: the dispatcher (no vanilla commands).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
  public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

  /** dispatcher */
  private final CommandDispatcher<CommandSourceStack> f_82090_;

  // Mods add their commands by injecting at this constructor's RETURN.
  public Commands(CommandSelection selection, CommandBuildContext buildContext) { f_82090_ = new CommandDispatcher<>(); }
  /** literal */
  public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

  /** argument */
  public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
    return RequiredArgumentBuilder.argument(name, type);
  }

  /** performPrefixedCommand: errors go to the source */
  public int m_230957_(CommandSourceStack source, String command) {
    try {
      return f_82090_.execute(command.startsWith("/") ? command.substring(1) : command, source);
    } catch (CommandSyntaxException e) {
      // Sends the message and its position as one line; Minecraft sends the bare message, then a
      // second line with the input around the cursor.
      source.m_81352_(Component.m_237113_(e.getMessage()));
    } catch (Exception e) {
      e.printStackTrace();
      source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e.getMessage()));
    }
    return 0;
  }
}
