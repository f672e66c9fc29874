/*
 * Checks WorldgenCompat when another mod's mixin config targets the noise chunk generator. An AUTO
 * terrain pipeline then resolves to vanilla, with a reason naming that config in brackets. The
 * fast noise fill is turned off, while the aquifer optimization stays allowed.
 */
package com.example.pregen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.junit.jupiter.api.Test;

/** Runs alone, with src/test/foreign's mixin config (another mod's mixin on the generator) applied. */
class ForeignMixinTest {
    @Test
    void anotherModsGeneratorMixinTurnsAutoToVanillaAndTheFastFillOff() {
        WorldgenCompat.TerrainChoice choice = WorldgenCompat.chooseTerrainPath(
                new NoiseBasedChunkGenerator(Biome.OVERWORLD, Holder.m_205709_(NoiseGeneratorSettings.OVERWORLD)),
                PreGenConfig.TerrainPipeline.AUTO);
        assertFalse(choice.fused());
        assertEquals("other mods modify terrain generation [foreign.mixins.json]", choice.reason());
        assertFalse(WorldgenCompat.fastNoiseFillAllowed());
        assertTrue(WorldgenCompat.aquiferOptimizationAllowed());
    }
}
