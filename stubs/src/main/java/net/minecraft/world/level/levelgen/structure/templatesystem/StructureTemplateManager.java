// Stand-in for Minecraft's StructureTemplateManager (no templates).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {}
