package com.example.pregen.terrain;

/** Implemented by the noise-based aquifer (see NoiseBasedAquiferMixin). */
public interface AquiferAirProof {
    /**
     * Whether every position of the box whose density is not positive is air, so a fill can skip
     * the box when its density is known to be non-positive throughout.
     */
    boolean pregen$airAtNonPositiveDensity(int minX, int minY, int minZ, int width, int height);

    /** Ends the chunk's fill phase. */
    void pregen$endFill();
}
