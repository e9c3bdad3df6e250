package ellera;

import java.awt.event.KeyEvent;

/*
 * Ms.java  -  miscellanous string functions
 */

public class Ms {

	/**
	 * Index is the Thai code point minus 0x0E01, value the English key that types it. A zero entry
	 * means no key gives that character.
	 */
	static final char[] toEngTable = {
	'd', '-', '\\', '8', '|', 'S', '\'', '0', 'C', '=', ':', 'G', 'P', 'E', 'D', '{',
	'R', '<', 'I', 'f', '9', '5', 'm', 'T', 'o', '[', 'x', 'z', '/', 'r', 'a', '4',
	',', 'p', 'i', 'A', ']', '?', ';', 'L', 'K', 'l', 's', '>', 'v', 'V', 'O', 't',
	'y', 'k', 'e', 'b', 'u', '7', 'n', '6', '^', 'B', 0, 0, 0, 0, '&', 'g',
	'c', 'F', '.', 'w', '1', 'q', 'H', 'j', 'h', 'U', 'J', 'N', 'Y', 0, 0, 'Q',
	'@', '#', '$', '%', '*', '(', ')', '_', '+' };

	// keys whose Thai character is plain ascii (the reverse of unmapt's switch)
	static final String engKeys  = "W~ZX!}3\"2M";
	/**
	 * Pairs by position with engKeys, so both strings must stay the same length and order.
	 */
	static final String thaiKeys = "\"%()+,-./?";

	/**
	 * Static and shared by every caller, so replacing it changes utob and btou for the whole
	 * program.
	 */
	static MsInterface plugIn = new MsPlugIn();
	/**
	 * False until guiOn is called; nothing here sets it back.
	 */
	static boolean gui = false;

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

          // Unlike the other cases, key code 0 is not enough here, so with an unknown key this
          // character stays as it is.
          case 0x25 :
              if (keyCode == KeyEvent.VK_UNDERSCORE || keyCode == KeyEvent.VK_BACK_QUOTE) {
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
              if (keyCode == KeyEvent.VK_QUOTE || keyCode == 0) {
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

    // Anything below the Thai block, ASCII included, passes through unchanged.
    if (ch < 0x0E01) {
        return ch;
    }

    int i = ch - 0x0E01;
    // The table has 89 entries, so 0x0E01 to 0x0E59 can map. Higher Thai code points return
    // unchanged.
    if (i >= 89) {
        return ch;
    }

    // A hole in the table has no English key, so the Thai character is kept.
    if (toEngTable[i] == 0) {
        return ch ;
    }

    return toEngTable[i];
}

/**mapt - the character that the Thai (Kedmanee) keyboard gives
 * for an English key, the inverse of unmapt. */
public static char mapt(char ch) {

    // These keys give plain ASCII rather than a Thai code point, so they are tried before the
    // table.
    int k = engKeys.indexOf(ch);
    if (k >= 0) {
        return thaiKeys.charAt(k);
    }

    // Without the ch != 0 test, a NUL would match the first zero hole and come back as a Thai code
    // point.
    for (int i = 0; ch != 0 && i < toEngTable.length; i++) {
        if (toEngTable[i] == ch) {
            return (char) (0x0E01 + i);
        }
    }

    return ch;
}

/**mapt - a string typed in English keys, as Thai characters */
public static String mapt(String s) {

    // Maps char by char, so the result always has the length of the input.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        chars[i] = mapt(chars[i]);
    }
    return new String(chars);
}

/**digit - only the digits 0-9, at least one */
public static boolean digit(String s) {
    // matches needs the whole string, so an empty string or a sign gives false.
    return s.matches("[0-9]+");
}

/**numeric - optional leading minus, digits, at most one point */
public static boolean numeric(String s) {
    // The first pattern alone accepts "", "-" and ".", so the second one demands a digit. "-.5"
    // and "5." pass, "+5" fails.
    return s.matches("-?[0-9]*\\.?[0-9]*") && s.matches(".*[0-9].*");
}

/**
 * Which byte encoding is used depends only on plugIn.
 */
public static void utob(String s, byte[] buffer, int off, int len) {
    plugIn.utob(s, buffer, off, len);
}

public static String btou(byte[] buffer, int off, int len) {
    return plugIn.btou(buffer, off, len);
}

/**guiOn - the program runs with windows (Mframe sets it) */
public static void guiOn() {
    gui = true;
}

public static boolean isGui() {
    return gui;
}
}
