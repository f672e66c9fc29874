// Stand-in for Brigadier's LiteralCommandNode: a fixed word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
  public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
    super(literal, command, requirement);
  }

  @Override
  public boolean parse(StringReader reader, Map<String, Object> arguments) {
    return reader.readUnquotedString().equals(getName());
  }
}
