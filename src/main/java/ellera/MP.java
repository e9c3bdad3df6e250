/*
 * Printer output that writes each byte straight to a PrintQueue stream, which is opened at
 * construction and reopened on the next print after close. Text goes through M.utok before
 * writing. tprint spreads special bytes over separate lines, one column per base byte.
 */
package ellera;

import java.io.IOException;
import java.io.OutputStream;

public class MP {

    int[] mc = { // mix character map
	238, 243, 247, 251, 234, 224
    };
    
    OutputStream p;
    String queue;

    static final long serialVersionUID = 255102220001L;
    
    public MP(final String name) {
	queue = name;
	p = PrintQueue.start(queue);
    }

    /**
     * Uses a fixed default queue name.
     */
    public MP () { this("epson"); }

    MP(final OutputStream out) { p = out; } // ME: no queue of its own

    private void checkPrinter() {
	if (p == null) p = PrintQueue.start(queue);
    }

    public void close() {
	if (p == null) return;
	// Closes through PrintQueue whatever stream p holds.
	PrintQueue.close(); // close the stream also
	p = null;
    }

    public void print(final char c) { // for string output
	checkPrinter();
	byte m = M.utok(c);
	try { p.write(m); } catch (IOException e) { ErrorBox.trap(63, "MP.print: " + e.getMessage()); }
    }
    
    public void print(final int n) {        // print the low byte
	checkPrinter();
	print((char) (n & 0x00ff));
    } 

    public void print(final byte[] buf) {
	checkPrinter();
	try { p.write(buf); } catch (IOException e) { ErrorBox.trap(63, "MP.print: " + e.getMessage()); }
    }

    public void print(final String s) {
	print(M.utok(s));
    }

    public void print(final String s, final int ahead, final int feed) {
	for (int i=0; i < ahead; i++) print(' ');
	print(s);
	if (feed == 10 || feed == 12 || feed ==13) print(feed);
    }
    
    private boolean is1(byte ch) {
	int c = (ch & 0x0ff);
	if (c >= 0xe0 && c <= 0xe4) return true;
	return false;
    }
    
    private boolean is2(byte ch) {
	int c = (ch & 0x0ff);
	if (c >= 0xd9 && c <= 0xdf) return true;
	return false;
    }
    
    private boolean is3(byte ch) {
	return (!is1(ch) && !is2(ch) && !is4(ch));
    }
    
    private boolean is4(byte ch) {
	int c = (ch & 0x0ff);
	return (c == 0xd7 || c == 0xd8);
    }
   
    /**
     * E.g. 0xdb, 0xe2 gives mc[2] + 2 = 249; 0xe4 gives 0xf2 after 0xd9 and stays 0xe4 otherwise;
     * after 0xdf the second byte passes through.
     */
    private byte  mixc(byte ch0, byte ch1) {
	byte buf;
	int c0 = ch0 & 0x0ff; int c1 = ch1 & 0x0ff;
        if (c1 == 0xe4) buf = (byte)(c0 == 0xd9? 0xf2: c1);
	else if (c0 == 0xdf) buf = (byte) c1;
	else buf = (byte)(mc[c0 - 0xd9] + (c1 - 0xe0));
	return buf;
    }

    /**
     * One slot per byte outside 0xd7-0xe4, up to the last non-space. Way 1 fills slots with spaces
     * that later 0xd9-0xe4 bytes overwrite, merging pairs by mixc. Way 2 copies the base bytes,
     * and way 3 keeps only 0xd7/0xd8. Any other way prints nothing.
     */
    public void tprint(final String s, final int ahead, final int way, final int feed) {
	byte[] p = M.utok(s);
	byte[] q;
	if (way < 1 || way > 3) return;
	int i = p.length;
	while ((--i) >= 0 && p[i] == 0x20);
	if (i < 0) {
	    if (feed == 10 || feed == 12 || feed ==13) print(feed);
	    return;
	}
	int n = 0; 
	for (int k = 0; k <= i; k++)  if (is3(p[k])) n++;
	q = new byte[n];
	n = - 1;
	for (int j = 0; j <= i; j++) {
	    switch (way) {
		case 1:
		    if (is3(p[j])) { n++; q[n] = 0x20; }
		    else if (!is4(p[j])) {
			if (is2(p[j]) && (j < i) && is1(p[j+1])) q[n] = mixc(p[j++], p[j]);
			else q[n] = p[j];
		    }
		    break;
		case 2:
		    if (is3(p[j])) { n++; q[n] = p[j]; }
		    break;
		case 3:
		    if (is3(p[j])) { n++; q[n] = 0x20; }
		    else if (is4(p[j])) { q[n] = p[j]; }
		    break;
		default: ;
	    }
	}
    	for (int c = 0; c < ahead; c++) print(' ');
	print(q);
	if (feed == 10 || feed == 12 || feed ==13) print(feed);
    } 

    /**
     * Left-pads M.edits' result to len columns, after start spaces.
     */
    public void eprint(String p, int start, int len, int feed) {
	StringBuffer q = new StringBuffer(M.edits(p));
	while (len > q.length()) q.insert(0, ' ');
	byte[] c = M.utok(new String(q));
	for (int i=0; i < start; i++) print(' ');
	print(c);
	if (feed == 10 || feed == 12 || feed ==13) print(feed);
    }
}
