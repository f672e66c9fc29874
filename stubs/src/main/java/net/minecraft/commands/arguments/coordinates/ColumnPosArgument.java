// Stand-in for Minecraft's ColumnPosArgument: absolute "<x> <z>".
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ColumnPos;

public class ColumnPosArgument implements ArgumentType<ColumnPos> {
  /** columnPos */
  public static ColumnPosArgument m_118989_() { return new ColumnPosArgument(); }

  /** getColumnPos */
  public static ColumnPos m_118992_(CommandContext<CommandSourceStack> context, String name) {
    return context.getArgument(name, ColumnPos.class);
  }

  public ColumnPos parse(StringReader reader) throws CommandSyntaxException {
    int start = reader.getCursor();
    int x = reader.readInt();
    if (!reader.canRead()) throw new CommandSyntaxException("Incomplete (expected 2 coordinates)", reader.getString(), start);
    // Skips whatever character follows x; Minecraft requires a space there and otherwise throws
    // the same incomplete error.
    reader.skip();
    return new ColumnPos(x, reader.readInt());
  }
}
