package ellera;

/*
 * Msxx.java  -  miscellanous string functions
 */

public class Msxx {

	static final char[] toEngTable = {};

/**unmapt - take the character that is in KeyEvent form and try to
 * convert it to some other character. */
public static char unmapt(char ch, int keyCode) {

    // Shifted punctuation is mapped back to the key's own character
    // when the key code matches (or is unknown for most keys).
    switch (ch) {
          case 0x22 :
              if (keyCode == 'W' || keyCode == 0) {
                ch = 'W';
              }
              break;

          case 0x25 :
              if (keyCode == 523 || keyCode == 192) {
                ch = '~';
              }
              break;

          case 0x28 :
              if (keyCode == 'Z' || keyCode == 0) {
                ch = 'Z';
              }
              break;

          case 0x29 :
              if (keyCode == 'X' || keyCode == 0) {
                ch = 'X';
              }
              break;

          case 0x2B :
              if (keyCode == '1' || keyCode == 0) {
                ch = '!';
              }
              break;

          case 0x2C :
              if (keyCode == ']' || keyCode == 0) {
                ch = '}';
              }
              break;

          case 0x2D :
              if (keyCode == '3' || keyCode == 0) {
                ch = '3';
              }
              break;

          case 0x2E :
              if (keyCode == 222 || keyCode == 0) {
                ch = '"';
              }
              break;

          case 0x2F :
              if (keyCode == '2' || keyCode == 0) {
                ch = '2';
              }
              break;

          case 0x3F : // ? -> M
              if (keyCode == 'M' || keyCode == 0) {
                ch = 'M';
              }
              break;
        }

    if (ch < 0x0E01) {
        return ch;
    }

    int i = ch - 0x0E01;
    if (i >= 89) {
        return ch;
    }

    if (toEngTable[i] == 0) {
        return ch ;
    }

    return toEngTable[i];
}
}
