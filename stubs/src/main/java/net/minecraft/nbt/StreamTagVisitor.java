// Stand-in for Minecraft's StreamTagVisitor, reduced to what NbtIo.parse needs: per entry of a
// streamed compound, skip it, read it whole, descend into it (compounds only) or stop reading.
package net.minecraft.nbt;

public interface StreamTagVisitor {
  enum EntryResult { SKIP, READ, ENTER, HALT }

  /** One entry of the compound being streamed; the root comes first, named "". */
  EntryResult visitEntry(TagType<?> type, String name);

  /** The value of the entry just answered READ. */
  void visit(Tag value);

  /** The end of a compound answered ENTER. */
  void visitContainerEnd();
}
