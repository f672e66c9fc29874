package com.example.pregen.terrain;

/** Implemented by every ImprovedNoise (see ImprovedNoiseMixin): its FastImprovedNoise mirror. */
public interface FastNoiseSource {
    FastImprovedNoise pregen$getFastNoise();
}
