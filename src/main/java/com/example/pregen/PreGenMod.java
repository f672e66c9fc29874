package com.example.pregen;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Initialisation shared by the loader entrypoints. */
public final class PreGenMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("ultrafastpregen");

    /** The game's config folder, which holds config/ultrafastpregen.conf. */
    static volatile Path configDirectory;

    private PreGenMod() {
    }

    public static void init(Path configDir) {
        configDirectory = configDir;
        LOGGER.info("[PreGen] Loaded; settings in {}", configDir.resolve(PreGenConfig.FILE_NAME));
    }
}
