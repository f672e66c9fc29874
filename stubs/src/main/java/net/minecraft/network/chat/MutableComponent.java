// Stand-in for Minecraft's MutableComponent: a literal text.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
  private final String text;

  MutableComponent(String text) { this.text = text; }
  public String getString() { return text; }
  public String toString() { return text; }
}
