package ellera;

import java.awt.Font;
import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Static helpers of the framework:
* <ol>
* <li> numbers held as digit strings (fixed length, editing, arithmetic),
* <li> date, time and system facts,
* <li> Thai characters: Unicode, s-code (TIS-620) and k-code (dot printer),
* <li> the base fonts of the Vfont types.
* </ol>
*/
public class M {
  static final long serialVersionUID = 255102220001L;

/** s-code and k-code pairs of the dot printer, the other bytes stay */
  private static final int[] sk = {
          0xD4,0xD9, 0xD5,0xDA, 0xD6,0xDB, 0xD7,0xDC, 0xD1,0xDD, 0xE7,0xDE, 0xED,0xDF,
          0xD8,0xD7, 0xD9,0xD8, 0xDE,0xE7, 0xDF,0xE8, 0xE0,0xE9, 0xE1,0xEA,
          0xE8,0xE0, 0xE9,0xE1, 0xEA,0xE2, 0xEB,0xE3, 0xEC,0xE4, 0xDA,0xD1,
          0xDB,0xD4, 0xDC,0xD5, 0xDD,0xD6, 0xE2,0xEB, 0xE3,0xEC, 0xE4,0xED };
  private static final byte[] stok = new byte[256];
  private static final char[] ktos = new char[256];
  static {
          for (int i = 0; i < 256; i++) { stok[i] = (byte) i; ktos[i] = (char) i; }
          for (int i = 0; i < sk.length; i += 2) {
                  stok[sk[i]] = (byte) sk[i+1];
                  ktos[sk[i+1]] = (char) sk[i];
          }
  }
//------------------------------------numbers as text
  public static String itoc (int n) { return Integer.toString(n); }
/** n right-aligned in len digits, zero-filled (traps when too small) */
  public static String itoc (int n, int len)
          {
          Chars c = new Chars(len);
          c.itoc(n);
          return new String(c.bytes());
          }
  public static String ltoc (long n, int len)
          {
          Chars c = new Chars(len);
          c.ltoc(n);
          return new String(c.bytes());
          }
  public static int    ctoi (String s) { return new Chars(s).ctoi(); }
  public static long   ctol (String s) { return new Chars(s).ctol(); }
/** s right-aligned in len, zero-filled after a leading minus, cut on the left */
  public static String setlen (String s, int len)
          {
          if (s.length() >= len) return s.substring(s.length() - len);
          boolean neg = s.startsWith("-");
          String z = clears('0', len - s.length());
          return neg ? "-" + z + s.substring(1) : z + s;
          }
/** a - b, as long as a */
  public static String subnum (String a, String b)
          {
          return setlen(Long.toString(ctol(a) - ctol(b)), a.length());
          }
/** s + 1, keeping its length */
  public static String inc (String s)
          {
          return setlen(Long.toString(ctol(s) + 1), s.length());
          }
  public static int     cmps (String a, String b) { return a.compareTo(b); }
  public static boolean numeric (String s) { return Ms.numeric(s); }
  public static String  clears (char c, int n)
          {
          char[] chars = new char[n];
          java.util.Arrays.fill(chars, c);
          return new String(chars);
          }
  public static boolean itis (String s, char c)
          {
          for (int p = s.length()-1; p >= 0; p--)
          if (s.charAt(p) != c)                           return false;
                                                          return true;
          }
/** number for display: sign, integer part without leading zeros and with
 * a comma every three digits, the fraction as it is */
  public static String edits (String num)
          {
          int s = num.startsWith("-") ? 1 : 0;
          int dot = num.indexOf('.');
          if (dot < 0) dot = num.length();
          int z = s;
          while (z < dot - 1 && num.charAt(z) == '0') z++;
          StringBuffer b = new StringBuffer(num.substring(z, dot));
          for (int i = b.length() - 3; i > 0; i -= 3) b.insert(i, ',');
          return num.substring(0, s) + b + num.substring(dot);
          }
/** '.' put before the last n characters */
  public static String endot (String s, int n)
          {
          return s.substring(0, s.length() - n) + "." + s.substring(s.length() - n);
          }
  public static String undot (String s) { return s.replace(".", ""); }
/** a x b rounded to n decimals, as a plain decimal */
  public static String multiply (String a, String b, int n)
          {
          return new BigDecimal(a).multiply(new BigDecimal(b))
                 .setScale(n, BigDecimal.ROUND_HALF_UP).toPlainString();
          }
//------------------------------------date, time, system
/** today as yyyymmdd, Buddhist era */
  public static String sysdate ()
          {
          Calendar c = new GregorianCalendar();
          return itoc(c.get(Calendar.YEAR) + 543, 4) + itoc(c.get(Calendar.MONTH) + 1, 2)
                 + itoc(c.get(Calendar.DAY_OF_MONTH), 2);
          }
/** now as hhmmss */
  public static String systime ()
          {
          Calendar c = new GregorianCalendar();
          return itoc(c.get(Calendar.HOUR_OF_DAY), 2) + itoc(c.get(Calendar.MINUTE), 2)
                 + itoc(c.get(Calendar.SECOND), 2);
          }
  public static String  userName () { return System.getProperty("user.name"); }
  public static boolean isMac () { return System.getProperty("os.name").startsWith("Mac"); }
  public static boolean isWindows () { return System.getProperty("os.name").startsWith("Windows"); }
/** path of the folder dir at the root of the class path that holds ellera, ending in '/' */
  public static String classPath (String dir)
          {
          try {
              File root = new File(M.class.getProtectionDomain().getCodeSource().getLocation().toURI());
              return root.getPath() + "/" + dir + "/";
          } catch (Exception e) { return dir + "/"; }
          }
//------------------------------------Thai characters
  public static char   mapt (char c) { return Ms.mapt(c); }
  public static String mapt (String s) { return Ms.mapt(s); }
/** tone marks */
  public static boolean is1 (char c) { return c >= '\u0e48' && c <= '\u0e4c'; }
/** upper vowels */
  public static boolean is2 (char c)
          {
          return c == '\u0e31' || (c >= '\u0e34' && c <= '\u0e37') || c == '\u0e47' || c == '\u0e4d';
          }
/** characters that take a cell of their own */
  public static boolean is3 (char c) { return c >= ' ' && c != 127 && !is1(c) && !is2(c) && !is4(c); }
/** lower vowels */
  public static boolean is4 (char c) { return c == '\u0e38' || c == '\u0e39'; }
/** s-code (TIS-620) to Unicode */
  public static char   stou (char c) { return (c >= 0xa1 && c <= 0xfb) ? (char) (c - 0xa1 + 0x0e01) : c; }
  public static String stou (String s)
          {
          char[] chars = s.toCharArray();
          for (int i = 0; i < chars.length; i++) chars[i] = stou(chars[i]);
          return new String(chars);
          }
  public static String stou (byte[] b)
          {
          char[] chars = new char[b.length];
          for (int i = 0; i < b.length; i++) chars[i] = stou((char) (b[i] & 0xff));
          return new String(chars);
          }
/** Unicode to s-code */
  public static byte[] utos (String s)
          {
          byte[] b = new byte[s.length()];
          for (int i = 0; i < b.length; i++) b[i] = utos(s.charAt(i));
          return b;
          }
  private static byte  utos (char c) { return (byte) ((c >= 0x0e01 && c <= 0x0e5b) ? c - 0x0e01 + 0xa1 : c); }
  public static byte   stok (byte b) { return stok[b & 0xff]; }
  public static char   ktos (byte b) { return ktos[b & 0xff]; }
/** Unicode to k-code */
  public static byte   utok (char c) { return stok(utos(c)); }
  public static byte[] utok (String s)
          {
          byte[] b = utos(s);
          for (int i = 0; i < b.length; i++) b[i] = stok(b[i]);
          return b;
          }
//------------------------------------fonts
/** base font of a Vfont type: D plain, B bold, I italic, P printer,
 * A, a, C the Code 128 bar-code sets */
  public static Font stdFont (char type)
          {
          switch (type) {
              case 'B': return new Font("Garuda", Font.BOLD, 14);
              case 'I': return new Font("Garuda", Font.ITALIC, 14);
              case 'A': case 'a': case 'C': return new Font("Code 128", Font.PLAIN, 14);
              default:  return new Font("Garuda", Font.PLAIN, 14);
          }
          }
  public static Font getFont ()    { return stdFont('D'); }
  public static Font boldFont ()   { return stdFont('B'); }
  public static Font italicFont () { return stdFont('I'); }
  public static Font prtFont ()    { return stdFont('P'); }
  public static Font bcaFont ()    { return stdFont('A'); }
  public static Font bcsFont ()    { return stdFont('a'); }
  public static Font bccFont ()    { return stdFont('C'); }
}
