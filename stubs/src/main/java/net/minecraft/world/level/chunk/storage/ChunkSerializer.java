// Stand-in for Minecraft's ChunkSerializer: 1.20.1's saved chunk layout.
package net.minecraft.world.level.chunk.storage;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.SimpleBitStorage;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.*;

public final class ChunkSerializer {
  /** 1.20.1's; older chunks are blended. */
  public static final int DATA_VERSION = 3465;

  private ChunkSerializer() {}

  public static int bitsFor(int values) { return 32 - Integer.numberOfLeadingZeros(values - 1); }

  /** write */
  public static CompoundTag m_63454_(ServerLevel level, ChunkAccess chunk) {
    // Writes only these fields; Minecraft's write also stores heightmaps, block entities, ticks
    // and light data.
    CompoundTag tag = new CompoundTag();
    ChunkPos pos = chunk.m_7697_();
    tag.m_128405_("DataVersion", DATA_VERSION);
    tag.m_128405_("xPos", pos.f_45578_);
    tag.m_128405_("yPos", chunk.m_141937_() >> 4);
    tag.m_128405_("zPos", pos.f_45579_);
    tag.m_128359_("Status", chunk.m_6415_().toString());
    tag.m_128379_("isLightOn", chunk.m_6332_());
    // Written as one long array of packed positions, unlike Minecraft's list of short lists, one
    // per section.
    tag.m_128365_("PostProcessing", new LongArrayTag(chunk.postProcessing.stream().mapToLong(Long::longValue).toArray()));
    ListTag sections = new ListTag();
    for (int i = 0; i < chunk.m_7103_().length; i++) {
      LevelChunkSection section = chunk.m_183278_(i);
      List<Object> states = new ArrayList<>();
      List<Object> biomes = new ArrayList<>();
      int[] stateIndex = new int[4096];
      int[] biomeIndex = new int[64];
      for (int j = 0; j < 4096; j++) stateIndex[j] = indexOf(states, section.m_62982_(j & 15, j >> 8, j >> 4 & 15));
      for (int j = 0; j < 64; j++) biomeIndex[j] = indexOf(biomes, section.m_204433_(j & 3, j >> 4, j >> 2 & 3));
      ListTag statePalette = new ListTag();
      states.forEach(s -> statePalette.add(NbtUtils.m_129202_((BlockState) s)));
      ListTag biomePalette = new ListTag();
      biomes.forEach(b -> biomePalette.add(StringTag.m_129297_(b == null ? "minecraft:plains"
          : ((Holder<?>) b).m_203334_() instanceof Biome biome ? biome.name() : "minecraft:plains")));
      CompoundTag sectionTag = new CompoundTag();
      sectionTag.m_128344_("Y", (byte) ((chunk.m_141937_() >> 4) + i));
      sectionTag.m_128365_("block_states", container(statePalette, stateIndex, Math.max(4, bitsFor(states.size()))));
      sectionTag.m_128365_("biomes", container(biomePalette, biomeIndex, bitsFor(biomes.size())));
      sections.add(sectionTag);
    }
    tag.m_128365_("sections", sections);
    return tag;
  }

  private static int indexOf(List<Object> palette, Object value) {
    int index = palette.indexOf(value);
    if (index < 0) {
      palette.add(value);
      index = palette.size() - 1;
    }
    return index;
  }

  private static CompoundTag container(ListTag palette, int[] indices, int bits) {
    CompoundTag tag = new CompoundTag();
    tag.m_128365_("palette", palette);
    if (palette.size() > 1) {
      SimpleBitStorage storage = new SimpleBitStorage(bits, indices.length);
      for (int i = 0; i < indices.length; i++) storage.m_13524_(i, indices[i]);
      tag.m_128365_("data", new LongArrayTag(storage.m_13513_()));
    }
    return tag;
  }

  private static int[] indices(CompoundTag container, int size, int bits) {
    int[] indices = new int[size];
    if (container.m_128437_("palette", 0).size() > 1) {
      SimpleBitStorage storage = new SimpleBitStorage(bits, size, container.m_128467_("data"));
      for (int i = 0; i < size; i++) indices[i] = storage.m_13514_(i);
    }
    return indices;
  }

  /** read: a full chunk comes back as an ImposterProtoChunk */
  public static ChunkAccess m_188230_(ServerLevel level, ChunkPos pos, CompoundTag tag) {
    // The tag's xPos and zPos are not checked against pos, where Minecraft logs an error when they
    // differ.
    ProtoChunk chunk = new ProtoChunk(pos, UpgradeData.f_63320_, level, level.m_9598_().m_175515_(Registries.f_256952_), null);
    ListTag sections = tag.m_128437_("sections", 10);
    for (int i = 0; i < sections.size(); i++) {
      CompoundTag sectionTag = sections.m_128728_(i);
      int index = chunk.m_151564_(sectionTag.m_128445_("Y") << 4);
      if (index < 0 || index >= chunk.m_7103_().length) continue;
      LevelChunkSection section = chunk.m_183278_(index);
      CompoundTag states = sectionTag.m_128469_("block_states");
      ListTag statePalette = states.m_128437_("palette", 10);
      int[] stateIndex = indices(states, 4096, Math.max(4, bitsFor(statePalette.size())));
      for (int j = 0; j < 4096; j++) {
        section.m_62991_(j & 15, j >> 8, j >> 4 & 15, NbtUtils.m_129241_(statePalette.m_128728_(stateIndex[j])), false);
      }
      CompoundTag biomes = sectionTag.m_128469_("biomes");
      ListTag biomePalette = biomes.m_128437_("palette", 8);
      int[] biomeIndex = indices(biomes, 64, bitsFor(biomePalette.size()));
      for (int j = 0; j < 64; j++) {
        section.setBiome(j & 3, j >> 4, j >> 2 & 3,
            Biome.BY_NAME.getOrDefault(biomePalette.m_128778_(biomeIndex[j]), Biome.OVERWORLD.get(1)));
      }
    }
    // PostProcessing is not read back, unlike Minecraft, which restores the marks from the tag.
    chunk.m_8094_(tag.m_128471_("isLightOn"));
    chunk.old = tag.m_128451_("DataVersion") < DATA_VERSION;
    chunk.m_7150_(ChunkStatus.m_62397_(tag.m_128461_("Status")));
    chunk.m_8092_(false);
    return chunk.m_6415_() == ChunkStatus.f_62326_ ? new ImposterProtoChunk(new LevelChunk(chunk)) : chunk;
  }
}
