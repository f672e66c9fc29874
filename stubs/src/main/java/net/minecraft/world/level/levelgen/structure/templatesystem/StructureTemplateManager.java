// Stand-in for Minecraft's StructureTemplateManager: the stand-in world has no structure templates.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
