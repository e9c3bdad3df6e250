/*
 * Reads one line from standard input, one byte per char, up to a newline or the end of input, and
 * returns null on an I/O error.
 */
package ellera;

import java.io.IOException;

public class Stdin
{
  static final long serialVersionUID = 255102220001L;

  public static String read ()
  {
    char [] sb = new char [256];
    int i = 0;
    int c = 0;

    try { c = System.in.read (); }
    catch (IOException e) { return null; }

    while (c != '\n' && c != -1)       // stdin delimiter or end of input
    {
      // Chars past 256 are still consumed but dropped.
      if (i < 256)
        sb [i ++] = (char) c;

      try { c = System.in.read (); }
      catch (IOException e) { return null; }
    }

    return new String (sb, 0, i);
  }
}
