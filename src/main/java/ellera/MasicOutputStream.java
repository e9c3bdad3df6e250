package ellera;

import java.io.IOException;
import java.io.OutputStream;

public class MasicOutputStream extends OutputStream {
  private static int MAXSIZE = 1024;
  RandomFile file;

  /** serial number for java serialization */
  static final long serialVersionUID = 255102220001L;

  public MasicOutputStream(String fspec) throws IOException {
    file = Masic.randomCreate(fspec);
    int x = file.lastError();
    if (x != 0) throw new IOException("MasicOutputStream:" + fspec +
                                      ", creation failed " + x);
  }

  // internal only
  MasicOutputStream(RandomFile f) {
    file = f;
  }

  public String name() {return file.name();}

  /** close the stream */
  public void close() throws IOException {
    file.close();
  }
  /** complete all the current output */
  public void flush() throws IOException {
  }

  /** write the given byte array to the stream */
  public void write(byte[] b, int offs, int n) throws IOException {
    // Data goes out in chunks of at most MAXSIZE: 2500 bytes are written as 1024, 1024 and 452.
    while (true) {
      int k;
      if (n > MAXSIZE) k = MAXSIZE;
      else             k = n;
      // Any failed chunk throws; chunks written before it stay written.
      if (!file.write(b, offs, k)) break;
      n -= k;
      if (n == 0) return;
      offs += k;
    }
    throw new IOException("MasicOutputStream:" + name() +
                          " write failed " + file.lastError());
  }
  /** write the given byte array to the stream */
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }
  /** write the given byte to the stream */
  public void write(int b) throws IOException {
    byte b0[] = new byte[1];
    // Only the low 8 bits of b are written.
    b0[0] = (byte)(b & 0xff);
    write(b0);
  }
}
