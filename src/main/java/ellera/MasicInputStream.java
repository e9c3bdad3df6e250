package ellera;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads ahead in BSIZE chunks; ptr is the absolute stream position and size is fixed when the file
 * is opened.
 */
public class MasicInputStream extends InputStream {
  private static int MAXSIZE = 1024;
  private static int BSIZE   = 512;
  /** serial number for java serialization */
  static final long serialVersionUID = 255102220001L;

  RandomFile file;
  long ptr, size, mark;
  byte[] buffer;
  int idx, len;
  public String name() {return file.name() + '@' + file.server().address();}
  public long size()      {return size;}

  public MasicInputStream(String fspec) throws IOException {
    file = Masic.randomOpen(fspec, Masic.READ);
    int x = file.lastError();
    if (x != 0) throw new IOException("MasicInputStream:" + fspec +
                                      ", open failed " + x);
    // The size comes from seeking to the end, after which the file is rewound for reading.
    size = file.seek(0, RandomFile.SEEK_END);
    file.seek(0, RandomFile.SEEK_SET);
    buffer = new byte[BSIZE];
    idx = len = BSIZE;       // make sure read record right away
  }

  // internal only
  MasicInputStream(RandomFile f) {
    file = f;
    size = file.seek(0, RandomFile.SEEK_END);
    file.seek(0, RandomFile.SEEK_SET);
    buffer = new byte[BSIZE];
    idx = len = BSIZE;       // make sure read record right away
  }

  /** close the stream */
  public void close() {
    file.close();
  }
  /** number of bytes readable */
  public int available() {
    return (int)(size - ptr);
  }

  /** mark the absolute file location */
  public void mark(int readlimit) {
    // readlimit is ignored, since reset seeks the file and is not bounded by the buffer.
    mark = ptr;
  }
  /** always true */
  public boolean markSupported() {
    return true;
  }

  /** read the next byte */
  public int read() throws IOException {
    if (idx == len) { // need new record
      len = file.read(buffer);
      if (len < 0)
        throw new IOException("MasicInputStream:" + name() +
                              " read failed, error = " + file.lastError());
      idx = 0;
      // A zero-length record means end of file.
      if (len == 0) return -1;
    }
    ptr ++;
    return buffer[idx++] & 0xff; // Java does not have unsigned type !
  }
  /** read to the given buffer as byte array, starting from the given offset */
  public int read(byte[] b, int offs, int clen) throws IOException {
    int cusz = 0;
    // Buffered bytes are copied first, then the rest is read straight into b in chunks of up to
    // MAXSIZE, bypassing the buffer.
    while (idx < len && clen > 0) { // grab exist buffer contents
      b[offs] = buffer[idx];
      idx++; offs++;clen--;cusz++;
    }
    while (clen > 0) {
      int n;
      if (clen > MAXSIZE) n = MAXSIZE;
      else                n = clen;
      n = file.read(b, offs, n);
      if (n < 0)
        throw new IOException("MasicInputStream:" + name() +
                              " read failed, error = " + file.lastError());
      // -1 is returned only when no byte at all was delivered.
      if (n == 0 && cusz == 0) return -1;
      if (n == 0) break;
      cusz += n;
      offs += n;
      clen -= n;
    }
    ptr = ptr + cusz;
    return cusz;
  }
  /** read the whole buffer into the given byte array */
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }
  /** set to the last marked absolute file location */
  public void reset() {
    file.seek(mark, RandomFile.SEEK_SET);
    // The buffer no longer matches the file position after the seek, so it is discarded.
    idx = len = BSIZE;   // make sure read record right away
    ptr = mark;
  }
  /** skip the given number of bytes, and returns the number of bytes skipped */
  public long skip(long n) {
    if (n < 0) return 0;
    // The skip is clamped to the bytes left before size.
    if (ptr + n > size) n = size - ptr;
    long skipped = n;
    int i = len - idx;
    if (i >= n) {
      idx += n;
      ptr += n;
      }
    else {
      // The file is already past the buffered bytes, so only the remainder is sought: with 12
      // bytes buffered, skipping 100 seeks 88 forward.
      n -= i;
      idx = len = BSIZE;
      ptr = file.seek(n, RandomFile.SEEK_CUR);
      }
    return skipped;
  }
}
