// Stand-in for Brigadier's CommandNode: one word of a command tree.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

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

  public String getName() {
    return name;
  }

  public Command<S> getCommand() {
    return command;
  }

  public List<CommandNode<S>> getChildren() {
    return children;
  }

  public boolean canUse(S source) {
    return requirement.test(source);
  }

  /** Literals go before arguments, so a matching literal wins over an argument that would parse too. */
  public void addChild(CommandNode<S> node) {
    int at = children.size();
    if (node instanceof LiteralCommandNode) {
      while (at > 0 && !(children.get(at - 1) instanceof LiteralCommandNode)) {
        at--;
      }
    }
    children.add(at, node);
  }

  /** Reads this node's word at the cursor (arguments go into {@code arguments}); false if it is not this node. */
  public abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
