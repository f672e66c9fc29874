package com.example.pregen.mixin;

import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.material.MaterialRuleList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The rules of a material rule list, in order. */
@Mixin(MaterialRuleList.class)
public interface MaterialRuleListAccessor {
  @Accessor("materialRuleList")
  NoiseChunk.BlockStateFiller[] pregen$getRules();
}
