// Stand-in for Minecraft's TerrainAdjustment: how a structure piece reshapes the terrain around it.
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
  NONE, BURY, BEARD_THIN, BEARD_BOX, ENCAPSULATE
}
