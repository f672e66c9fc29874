// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place and time; the
// stand-in keeps only the level's difficulty.
package net.minecraft.world;

public class DifficultyInstance {
  private final Difficulty base;

  public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
    this.base = base;
  }

  /** getDifficulty */
  public Difficulty m_19048_() {
    return base;
  }
}
