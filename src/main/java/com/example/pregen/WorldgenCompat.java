package com.example.pregen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.OreVeinifier;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.material.MaterialRuleList;

import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.ClassInfo;

/**
 * Detects other mods' mixins on worldgen classes to decide which pregenerator shortcuts may run.
 */
public final class WorldgenCompat {
  /**
   * Configs with this name are our own mixins and are left out of every foreign-mixin check below.
   */
  private static final String OWN_MIXIN_CONFIG = "pregen.mixins.json";

  /**
   * Null means not yet computed; volatile so a value cached by one thread is seen by others. Two
   * threads may both compute it, which is harmless as both reach the same answer.
   */
  private static volatile Boolean aquiferOptimizationAllowed;
  private static volatile Boolean fastNoiseFillAllowed;

  private WorldgenCompat() {}

  /**
   * Which terrain path created chunks runs through, and why.
   *
   * @param fused {@code true} when chunks use the fused terrain path
   */
  public record TerrainChoice(boolean fused, String reason) {}

  /**
   * Decides whether fused terrain is used for this run.
   *
   * <p>An explicit config setting wins, except that a generator that is not noise-based never
   * fuses. In auto mode only the unmodified vanilla {@link NoiseBasedChunkGenerator} fuses, and only
   * when no mixin from another mod has been applied to {@link NoiseBasedChunkGenerator} or
   * {@link ChunkStatus}.
   */
  static TerrainChoice chooseTerrainPath(
      ChunkGenerator generator, PreGenConfig.TerrainPipeline setting) {
    // An explicit vanilla setting wins before the generator is inspected, so it holds even for
    // non-noise generators.
    if (setting == PreGenConfig.TerrainPipeline.VANILLA) {
      return new TerrainChoice(false, "terrain_pipeline=vanilla in config");
    }
    // This check comes before the FUSED setting, so a forced fused setting still falls back for
    // generators that are not noise-based.
    if (!(generator instanceof NoiseBasedChunkGenerator)) {
      return new TerrainChoice(false, "generator " + generator.getClass().getName() + " is not noise-based");
    }
    if (setting == PreGenConfig.TerrainPipeline.FUSED) {
      return new TerrainChoice(true, "terrain_pipeline=fused in config");
    }
    // AUTO: fuse only the unmodified vanilla generator.
    if (generator.getClass() != NoiseBasedChunkGenerator.class) {
      return new TerrainChoice(
          false, "custom generator " + generator.getClass().getName());
    }
    // A TreeSet merges configs that hit both classes and sorts them, which keeps the logged reason
    // stable from run to run.
    Set<String> foreign = new TreeSet<>(foreignMixinConfigs(NoiseBasedChunkGenerator.class));
    foreign.addAll(foreignMixinConfigs(ChunkStatus.class));
    if (!foreign.isEmpty()) {
      return new TerrainChoice(false, "other mods modify terrain generation " + foreign);
    }
    return new TerrainChoice(true, "vanilla noise generator without other generator mixins");
  }

  /**
   * Whether the aquifer shortcut may skip the vanilla center search: only when no other mod
   * modifies the aquifer internals. Computed once and cached.
   */
  public static boolean aquiferOptimizationAllowed() {
    Boolean cached = aquiferOptimizationAllowed;
    if (cached == null) {
      // An inspection failure comes back as an "unknown (...)" entry, so it also disables the
      // shortcut.
      List<String> foreign = foreignMixinConfigs(Aquifer.NoiseBasedAquifer.class);
      cached = foreign.isEmpty();
      if (!cached) {
        PreGenMod.LOGGER.info(
            "[PreGen] Aquifer shortcut disabled: other mods modify aquifers {}", foreign);
      }
      aquiferOptimizationAllowed = cached;
    }
    return cached;
  }

  // Mixin configs whose mixins do not block the cell-skipping fill.
  private static final Set<String> FILL_NEUTRAL_CONFIGS = Set.of("fabric-biome-api-v1.mixins.json");

  /**
   * Whether the cell-skipping terrain fill may run: only when no non-neutral mod modifies the
   * terrain noise path (generator, noise chunk, interpolation, aquifers, beardifier, ore veins,
   * material rules). Computed once and cached.
   */
  public static boolean fastNoiseFillAllowed() {
    Boolean cached = fastNoiseFillAllowed;
    if (cached == null) {
      Set<String> foreign = new TreeSet<>();
      for (Class<?> target : List.of(
          NoiseBasedChunkGenerator.class,
          NoiseChunk.class,
          NoiseChunk.NoiseInterpolator.class,
          Aquifer.NoiseBasedAquifer.class,
          Beardifier.class,
          OreVeinifier.class,
          MaterialRuleList.class)) {
        foreign.addAll(foreignMixinConfigs(target));
      }
      // The neutral configs are removed only after every target is gathered, so they never block
      // the fill whatever class they hit.
      foreign.removeAll(FILL_NEUTRAL_CONFIGS);
      cached = foreign.isEmpty();
      if (!cached) {
        PreGenMod.LOGGER.info(
            "[PreGen] Cell-skipping terrain fill disabled: other mods modify terrain noise {}", foreign);
      }
      fastNoiseFillAllowed = cached;
    }
    return cached;
  }

  private static volatile List<String> featurePlacementMixins;

  /**
   * Configs of foreign mixins on {@link ChunkGenerator} or {@link WorldgenRandom} whose annotations
   * reference feature placement ({@code applyBiomeDecoration} / {@code method_12102} /
   * {@code m_213609_}) or the feature seed ({@code setFeatureSeed} / {@code method_12664} /
   * {@code m_190064_}); empty when none do. Computed once and cached.
   */
  public static List<String> featurePlacementMixins() {
    // The same check-then-cache pattern as above; List.copyOf makes the cached list unmodifiable
    // for callers.
    List<String> found = featurePlacementMixins;
    if (found == null) {
      Set<String> configs = new TreeSet<>();
      for (Class<?> target : List.of(ChunkGenerator.class, WorldgenRandom.class)) {
        try {
          ClassInfo info = ClassInfo.forName(target.getName().replace('.', '/'));
          // The registry field holds a raw Set, so each element is cast to IMixinInfo one at a
          // time.
          for (Object registered : (Set<?>) registeredMixins().get(info)) {
            IMixinInfo mixin = (IMixinInfo) registered;
            String config = mixin.getConfig().getName();
            if (!OWN_MIXIN_CONFIG.equals(config) && touchesFeaturePlacement(mixin)) {
              configs.add(config);
            }
          }
        } catch (Throwable failure) {
          // Fail safe: a ClassInfo we cannot inspect counts as a foreign mixin rather than
          // silently assuming absence.
          configs.add("unknown (" + failure.getClass().getSimpleName() + ")");
        }
      }
      // A failure on one target adds an "unknown" entry and the loop still checks the next target.
      found = List.copyOf(configs);
      featurePlacementMixins = found;
    }
    return found;
  }

  /**
   * Each method is listed under three names so a match works whichever naming scheme the mixin's
   * annotations use.
   */
  private static final Set<String> FEATURE_PLACEMENT_METHODS = Set.of(
      "applyBiomeDecoration", "method_12102", "m_213609_",
      "setFeatureSeed", "method_12664", "m_190064_");

  /**
   * Whether any method annotation of the mixin references {@code ChunkGenerator.applyBiomeDecoration}
   * or {@code WorldgenRandom.setFeatureSeed}: a string value that equals one of the names, starts
   * with {@code name(}, or contains {@code ;name(}, searched through nested annotations and lists.
   */
  private static boolean touchesFeaturePlacement(IMixinInfo mixin) {
    // Only the first class node is read; any method whose annotation arrays are null is skipped.
    ClassNode node = mixin.getClassNode(0);
    for (MethodNode method : node.methods) {
      for (List<AnnotationNode> annotations :
          Arrays.asList(method.visibleAnnotations, method.invisibleAnnotations)) {
        if (annotations == null) {
          continue;
        }
        for (AnnotationNode annotation : annotations) {
          if (mentionsFeaturePlacement(annotation.values)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static boolean mentionsFeaturePlacement(Object value) {
    if (value instanceof String text) {
      for (String name : FEATURE_PLACEMENT_METHODS) {
        // Matches a bare name, a descriptor that starts with the name, such as
        // "setFeatureSeed(J...", or an owner-qualified one, such as "...;setFeatureSeed(...". A
        // name that merely contains one of these as a substring does not match.
        if (text.equals(name) || text.startsWith(name + "(") || text.contains(";" + name + "(")) {
          return true;
        }
      }
      return false;
    }
    if (value instanceof AnnotationNode nested) {
      return mentionsFeaturePlacement(nested.values);
    }
    // Annotation values arrive as lists of alternating keys and values, with arrays as nested
    // lists, so the whole tree is walked.
    if (value instanceof List<?> list) {
      for (Object element : list) {
        if (mentionsFeaturePlacement(element)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Mixin configs (other than our own) that apply mixins to {@code target}, read from Mixin's
   * internal {@link ClassInfo} registry. Fails safe: an error while inspecting counts as a foreign
   * mixin.
   */
  static List<String> foreignMixinConfigs(Class<?> target) {
    List<String> configs = new ArrayList<>();
    try {
      for (String config : allMixinConfigs(target)) {
        // An order-preserving duplicate check is used; the lists are short, so contains() is
        // cheap.
        if (!OWN_MIXIN_CONFIG.equals(config) && !configs.contains(config)) {
          configs.add(config);
        }
      }
    } catch (Throwable failure) {
      configs.add("unknown (" + failure.getClass().getSimpleName() + ")");
    }
    return configs;
  }

  /** Every mixin config applying mixins to {@code target}, without duplicates. */
  static List<String> allMixinConfigs(Class<?> target) throws ReflectiveOperationException {
    ClassInfo info = ClassInfo.forName(target.getName().replace('.', '/'));
    List<String> configs = new ArrayList<>();
    for (Object mixin : (Set<?>) registeredMixins().get(info)) {
      String config = ((IMixinInfo) mixin).getConfig().getName();
      if (!configs.contains(config)) {
        configs.add(config);
      }
    }
    return configs;
  }

  private static Field registeredMixins() throws NoSuchFieldException {
    // Reads a private field by reflection; if Mixin renames it, NoSuchFieldException is thrown,
    // callers record it as "unknown", and every shortcut is turned off.
    Field field = ClassInfo.class.getDeclaredField("mixins");
    field.setAccessible(true);
    return field;
  }
}
