// Stand-in for Minecraft's Component: a chat text (plain literals only).
package net.minecraft.network.chat;

public interface Component {
  String getString();
  /** literal */
  static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
