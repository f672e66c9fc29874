// Stand-in for Minecraft's LightChunk: what the light engine reads of a chunk.
package net.minecraft.world.level.chunk;

public interface LightChunk {
}
