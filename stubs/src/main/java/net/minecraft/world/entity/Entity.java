// Stand-in for Minecraft's Entity: only what commands need of a command's sender.
package net.minecraft.world.entity;

public abstract class Entity {
}
