// Stand-in for Brigadier's CommandNode: one word of a command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
  private final List<CommandNode<S>> children = new ArrayList<>();
  private final String name;
  private final Command<S> command;
  private final Predicate<S> requirement;

  protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
    this.name = name;
    this.command = command;
    this.requirement = requirement;
  }

  public String getName() { return name; }
  public Command<S> getCommand() { return command; }
  public List<CommandNode<S>> getChildren() { return children; }
  public boolean canUse(S source) { return requirement.test(source); }

  /** Literals go first, so they win over arguments. */
  public void addChild(CommandNode<S> node) {
    int at = children.size();
    if (node instanceof LiteralCommandNode) {
      while (at > 0 && !(children.get(at - 1) instanceof LiteralCommandNode)) at--;
    }
    children.add(at, node);
  }

  /** false if the word is not this node */
  public abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
