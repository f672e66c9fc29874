// Stand-in for Minecraft's Beardifier (no structures, so no density added).
package net.minecraft.world.level.levelgen;

import it.unimi.dsi.fastutil.objects.*;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;

public class Beardifier implements DensityFunctions.BeardifierOrMarker {
  private static final KeyDispatchDataCodec<DensityFunction> CODEC = new KeyDispatchDataCodec<>("beardifier");
  private final ObjectListIterator<Rigid> pieceIterator;
  private final ObjectListIterator<JigsawJunction> junctionIterator;

  /** box, terrainAdjustment, groundLevelDelta */
  public record Rigid(BoundingBox f_223944_, TerrainAdjustment f_223945_, int f_223946_) {}

  Beardifier(ObjectListIterator<Rigid> pieces, ObjectListIterator<JigsawJunction> junctions) {
    this.pieceIterator = pieces;
    this.junctionIterator = junctions;
  }

  /** forStructuresInChunk */
  public static Beardifier m_223937_(StructureManager structures, ChunkPos pos) {
    // Structures are ignored and both lists left empty; Minecraft gathers the pieces and junctions
    // near the chunk.
    return new Beardifier(new ObjectArrayList<Rigid>().iterator(), new ObjectArrayList<JigsawJunction>().iterator());
  }

  /**
   * Always 0 here, unlike Minecraft's terrain shaping around structures.
   */
  public double m_207386_(FunctionContext c) { return 0.0; }
  public DensityFunction m_207456_(Visitor visitor) { return visitor.m_214017_(this); }
  public double m_207402_() { return Double.NEGATIVE_INFINITY; }
  public double m_207401_() { return Double.POSITIVE_INFINITY; }
  public KeyDispatchDataCodec<DensityFunction> m_214023_() { return CODEC; }
}
