// Stand-in for Minecraft's ImprovedNoise: gradient noise; not final (the mod casts it).
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Only the five-argument noise of Minecraft's ImprovedNoise is here; its three-argument form and
 * derivative variant are absent.
 */
public class ImprovedNoise {
  private final byte[] f_75324_;
  /** xo, yo, zo */
  public final double f_75321_;
  public final double f_75322_;
  public final double f_75323_;

  public ImprovedNoise(RandomSource random) {
    f_75321_ = random.m_188500_() * 256.0;
    f_75322_ = random.m_188500_() * 256.0;
    f_75323_ = random.m_188500_() * 256.0;
    f_75324_ = new byte[256];
    for (int i = 0; i < 256; i++) f_75324_[i] = (byte) i;
    for (int i = 0; i < 256; i++) {
      int j = i + random.m_188503_(256 - i);
      byte swap = f_75324_[i];
      f_75324_[i] = f_75324_[j];
      f_75324_[j] = swap;
    }
  }

  /** noise: with a y scale, the fractional y snaps down to its steps */
  public double m_164308_(double x, double y, double z, double yScale, double yMax) {
    double sx = x + f_75321_;
    double sy = y + f_75322_;
    double sz = z + f_75323_;
    int cx = Mth.m_14107_(sx);
    int cy = Mth.m_14107_(sy);
    int cz = Mth.m_14107_(sz);
    double fx = sx - cx;
    double fy = sy - cy;
    double fz = sz - cz;
    double snapped = 0.0;
    if (yScale != 0.0) {
      double limit = yMax >= 0.0 && yMax < fy ? yMax : fy;
      snapped = (double) Mth.m_14107_(limit / yScale + 1.0000000116860974E-7) * yScale;
    }
    return sample(cx, cy, cz, fx, fy - snapped, fz, fy);
  }

  private int p(int i) { return f_75324_[i & 255] & 255; }

  private double sample(int cx, int cy, int cz, double x, double y, double z, double fadeY) {
    int a = p(cx);
    int b = p(cx + 1);
    int aa = p(a + cy);
    int ab = p(a + cy + 1);
    int ba = p(b + cy);
    int bb = p(b + cy + 1);
    return Mth.m_14019_(Mth.m_14197_(x), Mth.m_14197_(fadeY), Mth.m_14197_(z),
        grad(p(aa + cz), x, y, z), grad(p(ba + cz), x - 1.0, y, z),
        grad(p(ab + cz), x, y - 1.0, z), grad(p(bb + cz), x - 1.0, y - 1.0, z),
        grad(p(aa + cz + 1), x, y, z - 1.0), grad(p(ba + cz + 1), x - 1.0, y, z - 1.0),
        grad(p(ab + cz + 1), x, y - 1.0, z - 1.0), grad(p(bb + cz + 1), x - 1.0, y - 1.0, z - 1.0));
  }

  private static double grad(int hash, double x, double y, double z) {
    int[] g = SimplexNoise.f_75453_[hash & 15];
    return g[0] * x + g[1] * y + g[2] * z;
  }
}
