// Stand-in for Minecraft's JigsawJunction.
package net.minecraft.world.level.levelgen.structure.pools;

public record JigsawJunction(int m_210252_, int m_210257_, int m_210258_) {}
