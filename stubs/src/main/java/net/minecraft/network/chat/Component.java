// Stand-in for Minecraft's Component: a chat text (only plain literals here).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
  /** literal */
  static MutableComponent m_237113_(String text) {
    return new MutableComponent(text);
  }
}
