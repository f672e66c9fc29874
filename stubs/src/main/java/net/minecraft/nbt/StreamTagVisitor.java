// Stand-in for Minecraft's StreamTagVisitor, reduced to what NbtIo.parse needs.
package net.minecraft.nbt;

public interface StreamTagVisitor {
  enum EntryResult { SKIP, READ, ENTER, HALT }
  /** One entry of the streamed compound (the root first, named ""). */
  EntryResult visitEntry(TagType<?> type, String name);
  void visit(Tag value);
  void visitContainerEnd();
}
