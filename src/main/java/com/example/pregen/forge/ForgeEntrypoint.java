/*
 * Forge entrypoint for mod id ultrafastpregen; constructing it runs PreGenMod.init with Forge's
 * config directory.
 */
package com.example.pregen.forge;

import com.example.pregen.PreGenMod;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("ultrafastpregen")
public final class ForgeEntrypoint {
  public ForgeEntrypoint() {
    PreGenMod.init(FMLPaths.CONFIGDIR.get());
  }
}
