package ellera;

import java.io.Serializable;

/** Wrapper around a byte array holding characters.<br>
* provides:
* <ol>
* <li> operations mapping characters to integer values and back,
* <li> comparison -cmp- operations (bytes compared unsigned)
* <li> subarray operations supporting [pos,len] addresses
* <li> 32 and 16 bit big-endian put/get.
* </ol>
*/
public class Chars  implements Serializable                   {
/** Array of bytes holding manipulated characters */
  private byte      str[];
/** Constant exit cmp value, strings <b>equal</b>,   0 = str == str1 */
  public  static final int EQUAL  = 0;
/** Constant exit cmp value, <b>greater</b>, +1 */
  public  static final int GREATER= 1;
/** Constant exit cmp value, <b>lesser</b>,  -1 */
  public  static final int LESSER =-1;
  static final long  serialVersionUID = 255102220001L;
/**
@doc Constructor to initialize volume, i.e., length of Char array.<br>
 * Have:
 * <ol>
 * <li> int     - length 
 * <br>
 * </ol>
 * Effect:
 * <ol>
 * <li> 0 - allocate array. <br>
 * </ol>
 * @param n - int - length 
 */
public  Chars                (int n)
        {
        str   = new byte[n];
}
/**
 * Constructor from a given String.
 * <p>
 * @param    m - String.
 * Effect:
 * <ol>
 * <li> 0 - Allocate str[] of the string length.
 * <li> 1 - Copy m, no space filling<br>
 * </ol>
 */
public  Chars                 (String m)
        {
        str   = new byte[m.length()];
        stoc (0,m);
}
/** Constructor from a byte[] - the array itself is used */
public  Chars                 (byte[] m)
        {
        // The given array is used as is, so writes through this object and through the caller's
        // array share data.
        str   = m;
}
/** @doc return pointer to the byte content */
public byte[] bytes ()
{
        return str;
}
/**
@doc   Test a value for being numeric: digits and a leading minus
@param s, n  - limits of test interval
@return boolean - true = OK, false = contains non-num char or out of range
*/
public  boolean  numeric (int s, int n)
{
      // An interval running past the end fails; a zero length passes.
      if (s+n > str.length) return (false);
      for (int i=s+n-1; i>=s; i--)
          {
              // A minus sign is accepted only in the first position and only when a digit follows,
              // so "-5" passes while "-" and "5-" fail.
              if ((str[i] < '0' || str[i] > '9') &&
                  (str[i] != '-' || i != s || n <= 1) )    return false;
          }
      return true;
}
/**
 * Integer conversion to ascii characters
 * <p>
 * @param s  - starting point.
 * @param n  - length of value.
 * @param i  - integer to be converted.
 * Effect:
 * <ol>
 * <li> 0 - if negative set minus character<br>
 * </ol>
 */
  public  void    itoc         (int s, int n, int i)
          {
                  boolean neg = (i < 0);
                  // The sign takes the first position and the digits are zero-padded to the right
                  // end. For example, itoc(0,4,-42) gives "-042".
                  if (neg) {i = -i; s++; n--;}
                  for (int p=s+n-1; p >= s; p--) {  str[p] = (byte) (i%10 + '0');
                         i /= 10; }
                  // Digits left over mean the field was too narrow for the value.
                  if  (i != 0)   ErrorBox.trap
                     (12,"Chars.itoc: destination too small");
                  if  (neg)      str[s-1] = '-';
          }
/** Integer conversion to ascii characters - plain volume */
  public  void    itoc         (int    i)
          {
          itoc (0,str.length,i);
          }
/**
 * long integer conversion to ascii characters
 * <p>
 * @param s  - starting point.
 * @param n  - length of value.
 * @param i  - long to be converted.
 * Effect:
 * <ol>
 * <li> 0 - if negative set minus character<br>
 * </ol>
 */
public  void         ltoc (int s, int n, long i)
         {
         // The end position is fixed before the sign shifts s, so the field width is kept without
         // decrementing n.
         int p   = s+n-1;

         boolean neg = (i < 0);
         if (neg) {  i = -i;  s++;   }

         for (; p >= s; p--) {  str[p] = (byte) ('0'+i%10); i /= 10L;   }

         if     (i != 0)   ErrorBox.trap
                   (13,"Chars.ltoc: destination too small");
         if (neg)   str[s-1] = '-';
         }
  public  void    ltoc (long i) {ltoc (0,str.length,i);}
  public  void    fill (int s, int n, char c)  {
                  for (int p=s+n-1; p >= s; p--) str[p] = (byte) c;}
  public  void    fill (char c) {fill (0,str.length, c);}

  public  boolean itis (int s, int n, char c)
          {
          // A zero length returns true.
          for (int p=s+n-1; p >= s; p--)
          if (str[p] != (byte) c)                         return false;
                                                          return true;
          }
/** Does char array consist only of character c? */
  public  boolean itis (char c){return itis (0, str.length,c);}
/**
 * ascii to integer conversion
 * <p>
 * @param s pointer to start of ascii string.
 * @param n length of ascii string.
 */
  public  int     ctoi (int s, int n)
          {
          // The digits are not validated here; numeric() checks them.
          boolean neg = str[s] == '-' ? true: false;
          if     (neg)                {s++;   n--;}
          int i = 0;
          for (    ;n > 0; n--,s++) {i = i*10+str[s]-'0';
          // An overflow that wraps the value negative is trapped; "2147483648" is an example.
          if     (i < 0)
          ErrorBox.trap (14,"Chars.ctoi: integer overflow");
                 }
          if     (neg) {i = -i;
          if     (i > 0) ErrorBox.trap (15,
                  "Chars.ctoi: integer underflow");}
          return i;
          }
  public  int     ctoi () {return  ctoi (0,str.length);}
/**
 * ascii to long conversion
 * <p>
 * @param s pointer to start of ascii string.
 * @param n length of ascii string.
 */
  public  long    ctol (int s, int n)
          {
          boolean neg = str[s] == '-' ? true: false;
          if     (neg)                 {s++;   n--;}
          long i   = 0L;
          for (    ;n > 0; n--,s++)  {i = i*10L+str[s]-'0';
          if     (i < 0L)
          ErrorBox.trap (16,"Chars.ctol: longint overflow");
                 }
          if     (neg) {i = -i;
          if     (i > 0) ErrorBox.trap
                      (17,"Chars.ctol: longint underflow");}
          return i;
          }
  public  long    ctol () {return  ctol (0,str.length);}
/**
 * compares str subarray to b, bytes unsigned.
 * @param s start position str.
 * @param n length to compare.
 * @param b to compare.
 * @param s1 start position b.
 */
  public  int     cmp (int s, int n, byte[] b, int s1)
          {
          byte u1, u2; int ivu;
          for (; n > 0; n--,s++,s1++)
          {         u1  = str[s];
                    u2  = b  [s1];
                   // Masking with 255 compares bytes unsigned, so 0x80 sorts after 'z'.
                   ivu  = u1&255; int ivu2 = u2&255;
          if     (ivu > ivu2) return   GREATER;
          if     (ivu < ivu2) return  LESSER;
          }      return EQUAL;
          }
  /**
   * @doc   Three-way compare str with other array. <br>
   * Have:<br>
   * <ol>
   * <li>b - other array to compare.
   * </ol>
   * <p>
   * Return: GREATER, EQUAL or LESSER; on equal common part
   * a longer b gives LESSER, a shorter b GREATER.
   */
  public  int     cmp (byte[] b)
          {
          // The common prefix is compared first. If it is equal, the longer array counts as
          // greater, so "AB" against "ABC" gives LESSER.
          int i = cmp (0,b.length > str.length ? str.length: b.length, b, 0);
                                                   if (i != EQUAL)  return i;
          if     (b.length >  str.length)          return LESSER;
          if     (b.length <  str.length)          return GREATER;
                                                   return EQUAL;
          }
/**
 * Transfer b to 'str', stopping at the end of either array.
 * 1-st subscript: position in 'str' 2-nd subscript: position in 'b'
 * <p>
 * @param s, n   - area in array 'str'.
 * @param b - the source.
 */
public  void    btoc (int s, int n, byte[] b, int s1)
         {
         // Copying stops silently at the end of either array, so no index exception is thrown.
         for (     ; n > 0 && s1 < b.length && s < str.length;     n--,s++,s1++)
             {
               str[s] =   b[s1];
             }
         }
/**
 * Transfer b to 'str', if size of destination str < size source, cut.
 * <p>
 * @param s start position in 'str'.
 * @param b - the source.
 */
public  void    btoc (int s, byte[] b){btoc (s,b.length,b,0);}
/**
 * Transfer 'str' to b, stopping at the end of either array.
 * 1-st subscript: position in 'str' 2-nd subscript: position in 'b'
 * <p>
 * @param s, n   - area in array 'str'.
 * @param b - the destination.
 */
public  void    ctob (int s, int n, byte[] b, int s1)
         {
         for (     ; n > 0 && s1 < b.length && s < str.length;     n--,s++,s1++)
             {
               b[s1] =   str[s];
             }
         }
/**
 * Transfer 'this' to b.
 * <p>
 * @param s start position in 'str'.
 * @param b - the destination with potentialy different size.
 */
public  void    ctob (int s, byte[] b){ctob (s,b.length,b,0);}
/**
 * Conversion String -> ascii.
 * <p>
 * @param s start position in ascii.
 * @param n length of str to transfer.
 * @param m - String to translate.
 */
public  void    stoc (int s, int n, String m)
         {
        Ms.utob (m, str, s,  n);
         }
/**
 * Conversion String -> ascii, for the length of the string.
 * <p>
 * @param s start position in ascii.
 * @param m - String to translate.
 */
public  void    stoc (int s, String m)  {    Ms.utob (m, str, s,  m.length());}
/**
 * Conversion ascii -> String.
 * <p>
 * @param s start position in ascii.
 * @param n length of ascii to transfer.
 */
public  String  ctos (int s, int n)   {
        return Ms.btou (str, s,  n);
}
/**
 * Conversion ascii -> String, whole array.
 */
public  String  ctos ()
        {
        return ctos (0, str.length);
}
//------------------------------------Special put/get - for 32 bit big-endian
//                                                      values w/o overflow
         void    putint (int at, int j)
        {
        // The value is stored big-endian with the most significant byte at 'at', so 0x01020304 is
        // stored as 01 02 03 04.
        for  (int r=3; r >= 0; r--)
              {
              str[at+r] = (byte)(j & 255);
              j >>= 8;
              }
        }
         int     getint (int at)
        {
        int k = 0;
        for  (int r=0; r < 4;  r++)
              {
              k  = k << 8;
              // The mask stops sign extension of each byte.
              k |= str[at+r]&255;
              }
        return k;
        }
         void    putshort (int at, int j)
        {
              str[at  ] = (byte) ((j >> 8)&255);
              str[at+1] = (byte)  (j & 255);
        }
         int     getshort (int at)
        {
              int k = 0;
              // The result is unsigned, in the range 0..65535.
              k  = str[at]&255;
              k  = k << 8;
              k |= str[at+1]&255;
              return k;
        }
}
