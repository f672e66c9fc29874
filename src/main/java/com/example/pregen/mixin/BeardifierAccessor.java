/*
 * Exposes a beardifier's private piece and junction iterators through Mixin accessors; cast a
 * Beardifier to this interface to read them.
 */
package com.example.pregen.mixin;

import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The structure pieces and junctions a beardifier adds density around. */
@Mixin(Beardifier.class)
public interface BeardifierAccessor {
  /**
   * The field's iterator object itself is returned, not a copy, so advancing it also advances the
   * one the beardifier holds.
   */
  @Accessor("pieceIterator")
  ObjectListIterator<Beardifier.Rigid> pregen$getPieceIterator();

  @Accessor("junctionIterator")
  ObjectListIterator<JigsawJunction> pregen$getJunctionIterator();
}
