// Stand-in for Minecraft's CommandBuildContext: carries nothing here.
package net.minecraft.commands;

public class CommandBuildContext {}
