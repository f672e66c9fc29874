// Stand-in for Minecraft's StructureManager: the structures a level sees; the stand-in world has none.
package net.minecraft.world.level;

public class StructureManager {
}
