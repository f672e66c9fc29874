package com.example.pregen.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.material.MaterialRuleList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The rules of a material rule list, in order. */
@Mixin(MaterialRuleList.class)
public interface MaterialRuleListAccessor {
  @Accessor("materialRuleList")
  List<NoiseChunk.BlockStateFiller> pregen$getRules();
}
