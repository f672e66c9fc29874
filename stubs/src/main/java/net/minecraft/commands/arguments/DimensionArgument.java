// Stand-in for Minecraft's DimensionArgument: an id of a loaded level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class DimensionArgument implements ArgumentType<ResourceLocation> {
  /** dimension */
  public static DimensionArgument m_88805_() { return new DimensionArgument(); }

  /** getDimension */
  public static ServerLevel m_88808_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
    ResourceLocation id = context.getArgument(name, ResourceLocation.class);
    ServerLevel level = context.getSource().m_81377_().m_129880_(Level.key(id.toString()));
    if (level == null) throw new CommandSyntaxException("Unknown dimension '" + id + "'");
    return level;
  }

  public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
    int start = reader.getCursor();
    String id = reader.readUnquotedString();
    if (!id.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
      reader.setCursor(start);
      throw new CommandSyntaxException("Invalid ID", reader.getString(), start);
    }
    return new ResourceLocation(id);
  }
}
