// Stand-in for Minecraft's RegionFileVersion: a chunk body's compression.
package net.minecraft.world.level.chunk.storage;

import java.io.*;
import java.util.zip.*;

public class RegionFileVersion {
  private interface Wrapper<S> { S wrap(S stream) throws IOException; }

  /** VERSION_GZIP */
  public static final RegionFileVersion f_63743_ = new RegionFileVersion(1, GZIPInputStream::new, GZIPOutputStream::new);
  /** VERSION_DEFLATE */
  public static final RegionFileVersion f_63744_ = new RegionFileVersion(2, InflaterInputStream::new, DeflaterOutputStream::new);
  /** VERSION_NONE */
  public static final RegionFileVersion f_63745_ = new RegionFileVersion(3, in -> in, out -> out);
  private final int id;
  /**
   * Minecraft wraps its gzip and deflate streams in buffered ones; this stub returns the bare
   * compressing or decompressing stream.
   */
  private final Wrapper<InputStream> in;
  private final Wrapper<OutputStream> out;

  private RegionFileVersion(int id, Wrapper<InputStream> in, Wrapper<OutputStream> out) {
    this.id = id;
    this.in = in;
    this.out = out;
  }

  /** getId */
  public int m_63755_() { return id; }
  /** fromId: null if unknown */
  public static RegionFileVersion m_63756_(int id) { return id == 1 ? f_63743_ : id == 2 ? f_63744_ : id == 3 ? f_63745_ : null; }
  /** wrap */
  public OutputStream m_63762_(OutputStream stream) throws IOException { return out.wrap(stream); }
  /** wrap */
  public InputStream m_63760_(InputStream stream) throws IOException { return in.wrap(stream); }
}
