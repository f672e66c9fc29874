// Stand-in for Minecraft's DifficultyInstance: keeps nothing here.
package net.minecraft.world;

public class DifficultyInstance {
  public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {}
}
