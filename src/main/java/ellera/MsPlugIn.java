/*
 * Provides the platform services with Swing dialogs, the shared ErrorBox and font, and
 * space-padded conversion between bytes and strings.
 */
package ellera;

import java.awt.Font;

import javax.swing.JFrame;

/** System interface - PlugIn */
class MsPlugIn implements MsInterface {
	
static byte padd = (byte) ' '; 

public MsPlugIn() { }

public void error(String s) {
	ErrorBox.trap(0, s);
}

public Font getFont() {
	return M.getFont();
}

public int dialog(String s, int option, int type) {
	JFrame frame = new JFrame();
	Msg msg = new Msg(frame, s, option, type);
	frame.dispose();
	return msg.getRetCode();
}

/** Convert bytes to string (truncate trailing blanks) */
public String btou(byte[] buffer, int off, int len) {
	int len1 = len;
	int end = off + len - 1;
	// Trailing pad bytes are dropped, so "AB   " with len 5 yields two characters.
	while (end >= off && buffer[end] == padd) { end--; len--; }
	
	// An all-blank field returns len1 spaces rather than an empty string.
	if (end < off) {   // all blanks
      char[] chars = new char[len1];
      for (int k = 0; k < len1; k++)
      	chars[k] = (char) padd;
      return new String(chars);		
	}
		
	char[] chars = new char[len];
	for (int k = 0, i = off; k < len; k++, i++) chars[k] = M.stou(M.ktos(buffer[i]));
	return new String(chars);
}

/** Convert string to bytes (pad trailing blanks) */
public void utob(String s, byte[] buffer, int off, int len) {
   int m = s.length();	
   int n = 0;
   int i = off;

   for (; n < len && n < m; n++, i++) {
      char c = s.charAt(n);
      // Characters from 0x0e01 upward are shifted into the single-byte range starting at 0xa1, so
      // 0x0e01 becomes 0xa1.
      if (c >= 0x0e01) {
      	c = (char) (c - 0x0e01 + 0xa1);
      }

      buffer[i] = M.stok((byte) (c & 0xff));
   }

   // Strings shorter than len are padded with spaces, and longer ones are cut off at len.
   while (n++ < len)
      buffer[i++] = padd;
}	
}
