// Stand-in for Minecraft's SurfaceRules: the context surface rules read.
package net.minecraft.world.level.levelgen;

import com.google.common.base.Suppliers;
import java.util.function.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class SurfaceRules {
  private SurfaceRules() {}

  /** The world's rule: biome blocks on top, bedrock at the bottom. */
  static BlockState apply(Context context, BlockState bedrock, int minY) {
    // A fixed rule replaces Minecraft's data-driven rule sources: bedrock at minY, otherwise the
    // biome's top or under block by depth.
    if (context.blockY == minY) return bedrock;
    if (context.stoneDepthAbove <= 1 && context.blockY + 1 >= context.waterHeight) {
      return context.biome.get().m_203334_().top();
    }
    return context.stoneDepthAbove <= 3 ? context.biome.get().m_203334_().under() : null;
  }

  static final class Context {
    /** biomeGetter, pos */
    private final Function<BlockPos, Holder<Biome>> f_189542_;
    final BlockPos.MutableBlockPos f_189554_ = new BlockPos.MutableBlockPos();
    Supplier<Holder<Biome>> biome;
    int blockY;
    int waterHeight;
    int stoneDepthAbove;

    Context(Function<BlockPos, Holder<Biome>> biomeGetter) { this.f_189542_ = biomeGetter; }

    void updateY(int stoneDepthAbove, int stoneDepthBelow, int waterHeight, int blockX, int blockY, int blockZ) {
      this.biome = Suppliers.memoize(() -> this.f_189542_.apply(this.f_189554_.m_122178_(blockX, blockY, blockZ)));
      this.blockY = blockY;
      this.waterHeight = waterHeight;
      this.stoneDepthAbove = stoneDepthAbove;
    }
  }
}
