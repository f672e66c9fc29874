// Stand-in for Minecraft's OreVeinifier: no veins; the mod checks who mixes into it.
package net.minecraft.world.level.levelgen;

public final class OreVeinifier {
  private OreVeinifier() {}
}
