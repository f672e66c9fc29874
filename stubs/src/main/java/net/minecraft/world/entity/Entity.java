// Stand-in for Minecraft's Entity: a command's sender.
package net.minecraft.world.entity;

public abstract class Entity {}
