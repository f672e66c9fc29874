// Stand-in for Minecraft's MaterialRuleList: the first rule with a say wins.
package net.minecraft.world.level.levelgen.material;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseChunk;

public record MaterialRuleList(List<NoiseChunk.BlockStateFiller> materialRuleList) implements NoiseChunk.BlockStateFiller {
  public BlockState m_207387_(DensityFunction.FunctionContext context) {
    for (NoiseChunk.BlockStateFiller rule : materialRuleList) {
      BlockState state = rule.m_207387_(context);
      if (state != null) return state;
    }
    return null;
  }
}
