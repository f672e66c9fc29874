// Stand-in for Minecraft's NoiseRouter: the density functions a generator reads.
package net.minecraft.world.level.levelgen;

public record NoiseRouter(DensityFunction barrierNoise, DensityFunction fluidLevelFloodedness,
    DensityFunction temperature, DensityFunction finalDensity) {
  public NoiseRouter mapAll(DensityFunction.Visitor visitor) {
    return new NoiseRouter(barrierNoise.m_207456_(visitor), fluidLevelFloodedness.m_207456_(visitor),
        temperature.m_207456_(visitor), finalDensity.m_207456_(visitor));
  }
}
