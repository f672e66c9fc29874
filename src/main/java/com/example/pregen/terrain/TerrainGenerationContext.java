package com.example.pregen.terrain;

/**
 * Marks the threads that generate terrain for a fused run; every terrain shortcut applies only on
 * them, so the server's own generation stays vanilla.
 */
public final class TerrainGenerationContext {
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private TerrainGenerationContext() {
    }

    /** Called by a pregen worker thread of a fused run before it generates anything. */
    public static void enter() {
        ACTIVE.set(true);
    }

    public static boolean isActive() {
        return ACTIVE.get();
    }

    /** Fast noise is part of every fused run. */
    public static boolean isFastNoiseEnabled() {
        return ACTIVE.get();
    }
}
