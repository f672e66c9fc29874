// Stand-in for Minecraft's KeyDispatchDataCodec: only an identity here.
package net.minecraft.util;

public final class KeyDispatchDataCodec<A> {
  private final String name;

  public KeyDispatchDataCodec(String name) { this.name = name; }
  public String toString() { return name; }
}
