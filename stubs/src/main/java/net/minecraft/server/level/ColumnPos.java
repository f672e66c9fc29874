// Stand-in for Minecraft's ColumnPos: a block column.
package net.minecraft.server.level;

/** f_140723_ = x, f_140724_ = z */
public record ColumnPos(int f_140723_, int f_140724_) {}
