package com.example.pregen.mixin;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.RegionFile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Stores a whole encoded chunk frame into a region file. */
@Mixin(RegionFile.class)
public interface RegionFileInvoker {
  @Invoker("write")
  void pregen$write(ChunkPos pos, ByteBuffer frame) throws IOException;
}
