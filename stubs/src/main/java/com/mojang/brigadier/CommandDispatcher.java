// Stand-in for Brigadier's CommandDispatcher: the command tree; runs a line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.*;

public class CommandDispatcher<S> {
  private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

  public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
    LiteralCommandNode<S> node = command.build();
    root.addChild(node);
    return node;
  }

  /** Runs the command of the deepest node reached, word by word. */
  public int execute(String input, S source) throws CommandSyntaxException {
    StringReader reader = new StringReader(input);
    Map<String, Object> arguments = new HashMap<>();
    CommandNode<S> node = root;
    while (reader.canRead()) {
      if (node != root) reader.skip(); // the space after the previous word
      node = next(node, reader, source, arguments);
    }
    if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
    return node.getCommand().run(new CommandContext<>(source, arguments));
  }

  private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
      throws CommandSyntaxException {
    int start = reader.getCursor();
    CommandSyntaxException error = null;
    for (CommandNode<S> child : node.getChildren()) {
      if (!child.canUse(source)) continue;
      reader.setCursor(start);
      try {
        // Children are tried in the order they were added and the first that parses up to a space
        // or the end wins, unlike Brigadier, which parses every relevant child and picks the best
        // result.
        if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) return child;
      } catch (CommandSyntaxException e) {
        error = error == null ? e : error;
      }
    }
    if (error != null) throw error;
    throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
  }
}
