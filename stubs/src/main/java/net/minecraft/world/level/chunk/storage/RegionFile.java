// Stand-in for Minecraft's RegionFile: a .mca file of 32x32 chunks.
package net.minecraft.world.level.chunk.storage;

import static java.nio.file.StandardOpenOption.*;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.BitSet;
import net.minecraft.world.level.ChunkPos;

// Header: 1024 location ints ((sector << 8) | count), 1024 timestamps; a frame: int length, compression byte, body.
public class RegionFile implements AutoCloseable {
  private static final int SECTOR = 4096;
  private final FileChannel file;
  private final int[] locations = new int[1024];
  private final BitSet used = new BitSet();

  /**
   * The dir folder is ignored here; Minecraft keeps chunks too large for the region as separate
   * .mcc files in it.
   */
  public RegionFile(Path path, Path dir, boolean sync) throws IOException {
    file = sync ? FileChannel.open(path, READ, WRITE, CREATE, DSYNC) : FileChannel.open(path, READ, WRITE, CREATE);
    used.set(0, 2);
    if (file.size() < 2 * SECTOR) {
      writeAt(ByteBuffer.allocate(2 * SECTOR), 0);
      return;
    }
    ByteBuffer header = readAt(ByteBuffer.allocate(2 * SECTOR), 0);
    long sectors = (file.size() + SECTOR - 1) / SECTOR;
    for (int i = 0; i < 1024; i++) {
      int loc = header.getInt(i * 4), start = loc >>> 8, count = loc & 0xFF;
      if (count > 0 && start >= 2 && start + count <= sectors) {
        locations[i] = loc;
        used.set(start, start + count);
      }
    }
  }

  private static int index(ChunkPos pos) { return (pos.f_45578_ & 31) + (pos.f_45579_ & 31) * 32; }

  private ByteBuffer readAt(ByteBuffer b, long at) throws IOException {
    while (b.hasRemaining() && file.read(b, at + b.position()) >= 0) {}
    return b.flip();
  }

  private void writeAt(ByteBuffer b, long at) throws IOException { while (b.hasRemaining()) file.write(b, at + b.position()); }

  // The chunk's frame (or its first 5 bytes); null if absent or broken.
  private ByteBuffer frame(ChunkPos pos, boolean whole) throws IOException {
    int loc = locations[index(pos)], size = (loc & 0xFF) * SECTOR;
    if (loc == 0) return null;
    ByteBuffer b = readAt(ByteBuffer.allocate(whole ? size : 5), (long) (loc >>> 8) * SECTOR);
    if (b.limit() < 5) return null;
    int length = b.getInt(0);
    boolean ok = length > 0 && length <= size - 4 && (!whole || length <= b.limit() - 4);
    // An id carrying the external-file flag is unknown here, so such a chunk reads as absent,
    // where Minecraft reads its .mcc file.
    return ok && RegionFileVersion.m_63756_(b.get(4)) != null ? b : null;
  }

  /** getChunkDataInputStream: null if the chunk is absent */
  public synchronized DataInputStream m_63645_(ChunkPos pos) throws IOException {
    ByteBuffer b = frame(pos, true);
    if (b == null) return null;
    ByteArrayInputStream body = new ByteArrayInputStream(b.array(), 5, b.getInt(0) - 1);
    return new DataInputStream(new BufferedInputStream(RegionFileVersion.m_63756_(b.get(4)).m_63760_(body)));
  }

  /** getChunkDataOutputStream: written on close */
  public DataOutputStream m_63678_(ChunkPos pos) throws IOException {
    return new DataOutputStream(new BufferedOutputStream(RegionFileVersion.f_63744_.m_63762_(new ChunkBuffer(pos))));
  }

  /** doesChunkExist */
  public synchronized boolean m_63682_(ChunkPos pos) {
    try { return frame(pos, false) != null; } catch (IOException e) { return false; }
  }

  /** write: one whole frame, from the buffer's position to its limit */
  protected synchronized void write(ChunkPos pos, ByteBuffer frame) throws IOException {
    int i = index(pos), old = locations[i], count = (frame.remaining() + SECTOR - 1) / SECTOR;
    // Throws here, unlike Minecraft, which writes such a chunk to its own .mcc file and flags its
    // frame instead.
    if (count > 255) throw new IOException("Chunk " + pos + " needs " + count + " sectors, more than 255");
    int start = 2;
    // First fit; the old sectors stay taken until the new copy is written.
    for (int next; (next = used.nextSetBit(start = used.nextClearBit(start))) >= 0 && next - start < count; ) start = next;
    ByteBuffer sectors = ByteBuffer.allocate(count * SECTOR).put(frame.duplicate());
    writeAt(sectors.clear(), (long) start * SECTOR);
    used.set(start, start + count);
    locations[i] = start << 8 | count;
    writeAt(ByteBuffer.allocate(4).putInt(0, locations[i]), i * 4L);
    writeAt(ByteBuffer.allocate(4).putInt(0, (int) (System.currentTimeMillis() / 1000)), SECTOR + i * 4L);
    if (old != 0) used.clear(old >>> 8, (old >>> 8) + (old & 0xFF));
  }

  /** flush */
  public synchronized void m_63637_() throws IOException { file.force(true); }

  public synchronized void close() throws IOException {
    if (!file.isOpen()) return;
    long size = file.size();
    if (size % SECTOR != 0) writeAt(ByteBuffer.allocate((int) (SECTOR - size % SECTOR)), size);
    file.close();
  }

  private class ChunkBuffer extends ByteArrayOutputStream {
    private final ChunkPos pos;

    ChunkBuffer(ChunkPos pos) {
      super(8192);
      this.pos = pos;
      write(new byte[] {0, 0, 0, 0, (byte) RegionFileVersion.f_63744_.m_63755_()}, 0, 5);
    }

    public void close() throws IOException {
      RegionFile.this.write(pos, ByteBuffer.wrap(buf, 0, count).putInt(0, count - 4));
    }
  }
}
