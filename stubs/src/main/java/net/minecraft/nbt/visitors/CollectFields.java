// Stand-in for Minecraft's CollectFields: a partial read of selected fields.
package net.minecraft.nbt.visitors;

import java.util.*;
import net.minecraft.nbt.*;

public class CollectFields implements StreamTagVisitor {
  private final List<FieldSelector> selectors;
  private final Deque<CompoundTag> open = new ArrayDeque<>();
  private final List<String> path = new ArrayList<>();
  private CompoundTag result;
  private String reading;
  private int missing;

  public CollectFields(FieldSelector... selectors) {
    this.selectors = List.of(selectors);
    this.missing = selectors.length;
  }

  public EntryResult visitEntry(TagType<?> type, String name) {
    if (result == null) {
      if (type != CompoundTag.TYPE) return EntryResult.HALT;
      open.push(result = new CompoundTag());
      return EntryResult.ENTER;
    }
    if (missing == 0) return EntryResult.HALT;
    int depth = path.size();
    for (FieldSelector s : selectors) {
      if (s.path().size() < depth || !s.path().subList(0, depth).equals(path)) continue;
      if (s.path().size() == depth && s.type() == type && s.name().equals(name)) {
        reading = name;
        return EntryResult.READ;
      }
      if (s.path().size() > depth && s.path().get(depth).equals(name) && type == CompoundTag.TYPE) {
        CompoundTag child = new CompoundTag();
        open.peek().m_128365_(name, child);
        open.push(child);
        path.add(name);
        return EntryResult.ENTER;
      }
    }
    return EntryResult.SKIP;
  }

  public void visit(Tag value) {
    open.peek().m_128365_(reading, value);
    missing--;
  }

  public void visitContainerEnd() {
    open.pop();
    if (!path.isEmpty()) path.remove(path.size() - 1);
  }

  /** getResult: null unless the root was a compound */
  public Tag m_197713_() { return result; }
}
