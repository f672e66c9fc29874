// Stand-in for DataFixerUpper's Either: one of two kinds of value.
package com.mojang.datafixers.util;

import java.util.function.Function;

public abstract class Either<L, R> {
  private Either() {}

  public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);

  public static <L, R> Either<L, R> left(L value) {
    // These compare by identity; DataFixerUpper's Left and Right compare by the value they hold.
    return new Either<>() {
      public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return l.apply(value); }
    };
  }

  public static <L, R> Either<L, R> right(R value) {
    return new Either<>() {
      public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return r.apply(value); }
    };
  }
}
