package com.example.pregen.mixin;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The data of a write queued in an IO worker. */
@Mixin(targets = "net.minecraft.world.level.chunk.storage.IOWorker$PendingStore")
public interface PendingStoreAccessor {
  @Accessor("f_63565_")
  CompoundTag pregen$getData();

  @Accessor("f_63565_")
  void pregen$setData(CompoundTag data);
}
