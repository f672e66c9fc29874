/*
 * Evaluates 3D gradient noise at a point from a 256-byte permutation and fixed x, y and z offsets.
 * The constructor fills a doubled permutation array. noise() shifts the point by the offsets,
 * splits it into an integer cell and a local fraction, and may subtract a y offset derived from
 * yScale and yMax. It then calls sample(), which hashes the eight cell corners through the
 * permutation, takes each corner's gradient dot product in dot(), and blends the eight results
 * with Mth calls.
 */
package com.example.pregen.terrain;

import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * An ImprovedNoise replacement built from a given permutation table and offsets, using the vanilla
 * gradient table and smoothstep interpolation.
 */
public final class FastImprovedNoise {
    /**
     * Rows are selected by dot() from the low four bits of a hashed corner value.
     */
    private static final int[][] GRADIENT = VanillaGradients.TABLE;

    /** Exposes SimplexNoise's protected static gradient table. */
    private static final class VanillaGradients extends SimplexNoise {
        /**
         * Subclassing gives access to the inherited protected static table; the private
         * constructor passes null to super and is not called anywhere.
         */
        static final int[][] TABLE = f_75453_;

        private VanillaGradients() {
            super(null);
        }
    }

    /**
     * The second half repeats the first, so an index like p0 + y0 + 1, at most 255 + 255 + 1 =
     * 511, stays in bounds.
     */
    private final int[] permutation = new int[512];
    private final double xo;
    private final double yo;
    private final double zo;

    public FastImprovedNoise(byte[] bytes, double xo, double yo, double zo) {
        this.xo = xo;
        this.yo = yo;
        this.zo = zo;
        // Duplicate the table so index + 1 never needs wrapping.
        for (int i = 0; i < 256; i++) {
            // & 255 reads each byte as 0..255, so a byte of -1 becomes 255.
            permutation[i] = permutation[i + 256] = bytes[i] & 255;
        }
    }

    public double noise(double x, double y, double z) {
        return noise(x, y, z, 0.0, 0.0);
    }

    public double noise(double x, double y, double z, double yScale, double yMax) {
        double shiftedX = x + xo;
        double shiftedY = y + yo;
        double shiftedZ = z + zo;
        int cellX = Mth.m_14107_(shiftedX);
        int cellY = Mth.m_14107_(shiftedY);
        int cellZ = Mth.m_14107_(shiftedZ);
        double localX = shiftedX - cellX;
        double localY = shiftedY - cellY;
        double localZ = shiftedZ - cellZ;
        double snappedY;
        if (yScale != 0.0) {
            // limitedY is yMax when yMax is non-negative and below localY, otherwise localY:
            // localY 0.7 with yMax 0.3 gives 0.3.
            double limitedY = yMax >= 0.0 && yMax < localY ? yMax : localY;
            snappedY = Mth.m_14107_(limitedY / yScale + 1.0E-7F) * yScale;
        } else {
            snappedY = 0.0;
        }
        // The subtracted offset changes only the y used in the gradient dot products; the
        // unshifted localY goes in as originalY for the blend weight.
        return sample(cellX, cellY, cellZ, localX, localY - snappedY, localZ, localY);
    }

    private double sample(int cellX, int cellY, int cellZ, double x, double y, double z,
                          double originalY) {
        int[] permutation = this.permutation;
        // & 255 wraps every integer cell, negative ones included, into the table, so the noise
        // repeats every 256 cells on each axis.
        int x0 = cellX & 255;
        int y0 = cellY & 255;
        int z0 = cellZ & 255;
        int p0 = permutation[x0];
        int p1 = permutation[x0 + 1];
        int p00 = permutation[p0 + y0];
        int p01 = permutation[p0 + y0 + 1];
        int p10 = permutation[p1 + y0];
        int p11 = permutation[p1 + y0 + 1];
        // Each corner's gradient is dotted with the offset from that corner, hence the -1.0 on
        // each axis where the corner is on the far side.
        double d000 = dot(permutation[p00 + z0], x, y, z);
        double d100 = dot(permutation[p10 + z0], x - 1.0, y, z);
        double d010 = dot(permutation[p01 + z0], x, y - 1.0, z);
        double d110 = dot(permutation[p11 + z0], x - 1.0, y - 1.0, z);
        double d001 = dot(permutation[p00 + z0 + 1], x, y, z - 1.0);
        double d101 = dot(permutation[p10 + z0 + 1], x - 1.0, y, z - 1.0);
        double d011 = dot(permutation[p01 + z0 + 1], x, y - 1.0, z - 1.0);
        double d111 = dot(permutation[p11 + z0 + 1], x - 1.0, y - 1.0, z - 1.0);
        return Mth.m_14019_(Mth.m_14197_(x), Mth.m_14197_(originalY), Mth.m_14197_(z),
                d000, d100, d010, d110, d001, d101, d011, d111);
    }

    private static double dot(int index, double x, double y, double z) {
        // & 0xF keeps the row index within 0..15 whatever the hashed value.
        int[] g = GRADIENT[index & 0xF];
        return g[0] * x + g[1] * y + g[2] * z;
    }
}
