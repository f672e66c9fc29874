// Stand-in for Minecraft's RegionFileStorage: a cache of open region files.
package net.minecraft.world.level.chunk.storage;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.io.*;
import java.nio.file.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;

public class RegionFileStorage implements AutoCloseable {
  /** regionCache: most recently used first */
  private final Long2ObjectLinkedOpenHashMap<RegionFile> f_63699_ = new Long2ObjectLinkedOpenHashMap<>();
  /** folder */
  private final Path f_63700_;
  /** sync */
  private final boolean f_63701_;

  public RegionFileStorage(Path folder, boolean sync) {
    this.f_63700_ = folder;
    this.f_63701_ = sync;
  }

  /** getRegionFile */
  private RegionFile m_63711_(ChunkPos pos) throws IOException {
    long key = ChunkPos.m_45589_(pos.m_45610_(), pos.m_45612_());
    RegionFile region = f_63699_.getAndMoveToFirst(key);
    if (region != null) return region;
    if (f_63699_.size() >= 256) f_63699_.removeLast().close();
    Files.createDirectories(f_63700_);
    region = new RegionFile(f_63700_.resolve("r." + pos.m_45610_() + "." + pos.m_45612_() + ".mca"), f_63700_, f_63701_);
    f_63699_.putAndMoveToFirst(key, region);
    return region;
  }

  /** read: null if absent */
  public CompoundTag m_63706_(ChunkPos pos) throws IOException {
    try (DataInputStream in = m_63711_(pos).m_63645_(pos)) {
      return in == null ? null : NbtIo.m_128928_(in);
    }
  }

  /** write */
  public void m_63708_(ChunkPos pos, CompoundTag tag) throws IOException {
    // A null tag is skipped here; Minecraft clears the chunk's entry in its region file.
    if (tag == null) return;
    try (DataOutputStream out = m_63711_(pos).m_63678_(pos)) {
      NbtIo.m_128941_(tag, out);
    }
  }

  /** flush */
  public void m_63705_() throws IOException { for (RegionFile region : f_63699_.values()) region.m_63637_(); }

  public void close() throws IOException {
    for (RegionFile region : f_63699_.values()) region.close();
    f_63699_.clear();
  }
}
