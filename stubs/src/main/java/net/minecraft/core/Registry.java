// Stand-in for Minecraft's Registry: nothing reads the stand-in's entries through it.
package net.minecraft.core;

public interface Registry<T> {}
