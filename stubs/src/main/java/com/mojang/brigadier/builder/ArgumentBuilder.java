// Stand-in for Brigadier's ArgumentBuilder: builds a command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
  private final List<CommandNode<S>> children = new ArrayList<>();
  protected Command<S> command;
  protected Predicate<S> requirement = s -> true;

  protected abstract T getThis();
  public abstract CommandNode<S> build();

  public T then(ArgumentBuilder<S, ?> child) {
    children.add(child.build());
    return getThis();
  }

  public T executes(Command<S> command) {
    this.command = command;
    return getThis();
  }

  public T requires(Predicate<S> requirement) {
    this.requirement = requirement;
    return getThis();
  }

  protected <N extends CommandNode<S>> N withChildren(N node) {
    // Same-named children stay apart in this stub, whereas Brigadier merges them into one node.
    children.forEach(node::addChild);
    return node;
  }
}
