// Stand-in for Minecraft's OreVeinifier: the stand-in world has no ore veins; the class exists
// because the mod checks which mods change it.
package net.minecraft.world.level.levelgen;

public final class OreVeinifier {
  private OreVeinifier() {}
}
