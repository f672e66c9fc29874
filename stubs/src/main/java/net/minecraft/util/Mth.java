// Stand-in for Minecraft's Mth: math helpers.
package net.minecraft.util;

/**
 * Holds only a few of the game's Mth helpers.
 */
public final class Mth {
  private Mth() {}

  /** clamp */
  public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

  /** floor */
  public static int m_14107_(double value) {
    int i = (int) value;
    return value < i ? i - 1 : i;
  }

  /** lerp */
  public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

  /** lerp2 */
  public static double m_14012_(double tx, double ty, double v00, double v10, double v01, double v11) {
    return m_14139_(ty, m_14139_(tx, v00, v10), m_14139_(tx, v01, v11));
  }

  /** lerp3 */
  public static double m_14019_(double tx, double ty, double tz, double v000, double v100, double v010,
      double v110, double v001, double v101, double v011, double v111) {
    return m_14139_(tz, m_14012_(tx, ty, v000, v100, v010, v110), m_14012_(tx, ty, v001, v101, v011, v111));
  }

  /** smoothstep */
  public static double m_14197_(double t) { return t * t * t * (t * (t * 6.0 - 15.0) + 10.0); }
  /** clampedLerp */
  public static double m_14085_(double a, double b, double t) { return t < 0.0 ? a : t > 1.0 ? b : m_14139_(t, a, b); }

  /** clampedMap */
  public static double m_144851_(double value, double fromMin, double fromMax, double toMin, double toMax) {
    return m_14085_(toMin, toMax, (value - fromMin) / (fromMax - fromMin));
  }
}
