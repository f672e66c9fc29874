// Stand-in for Minecraft's KeyDispatchDataCodec: here only an identity per density function kind.
package net.minecraft.util;

public final class KeyDispatchDataCodec<A> {
  private final String name;

  public KeyDispatchDataCodec(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
