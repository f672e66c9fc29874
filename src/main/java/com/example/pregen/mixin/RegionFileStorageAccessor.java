/*
 * Exposes a region storage's folder, its private region-file lookup and its cache of open region
 * files; cast the storage to this interface to use them.
 */
package com.example.pregen.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.chunk.storage.RegionFileStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** A region storage's folder and its cache of open region files. */
@Mixin(RegionFileStorage.class)
public interface RegionFileStorageAccessor {
  @Accessor("f_63700_")
  Path pregen$getFolder();

  /**
   * Calls the storage's private lookup for the region file that holds this chunk position; it can
   * throw IOException.
   */
  @Invoker("m_63711_")
  RegionFile pregen$getRegionFile(ChunkPos pos) throws IOException;

  /**
   * The live cache map is returned, so entries put in or removed here change what the storage
   * holds open.
   */
  @Accessor("f_63699_")
  Long2ObjectLinkedOpenHashMap<RegionFile> pregen$getRegionCache();
}
