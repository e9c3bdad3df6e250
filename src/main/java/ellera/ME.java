/*
 * Printer output that assembles each line in a 300-byte buffer and writes it only on a line feed
 * or form feed, either to a print queue or to a file. Spaces only advance the column and a
 * carriage return moves it back, so text printed over a line merges with what is already there.
 * Each public MP method is overridden, and these fields hide MP's.
 */
package ellera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ME extends MP {

    int[] mc = { // mix character map
	238, 243, 247, 251, 234, 224
    };

    OutputStream p;
    String queue;
    boolean bfile = false;

    int MAXCOL = 300;
    byte[] buf = new byte[MAXCOL];
    int idx = 0; 
    /**
     * Escape bytes seen since the last clear; a carriage return resumes writing at this column
     * instead of 0.
     */
    int esc = 0;
    boolean inEscape = false;
    byte ob;

    public ME(final String name) {
	// This MP constructor opens no queue; this class opens its own below.
	super((OutputStream) null);
	queue = name;
	p = PrintQueue.start(queue);
	clear();
    }

    public ME () { this((String)null); }
    
    public ME(final String f, boolean b) {
	super((OutputStream) null);
	try { p = new FileOutputStream(f); }
	catch (IOException e) { ErrorBox.trap(62, "ME: file " + f + " error"); }
	// When set, extra bytes follow each flushed line: CR after LF, and LF then CR after FF.
	bfile = b;
	clear();
    }

    private void checkPrinter() {
	if (p == null) p = PrintQueue.start(queue);
    }

    @Override
    public void close() {
	if (p == null) return;
	// The queue's shared stream is closed through PrintQueue; any other stream is closed directly.
	if (p != PrintQueue.stdin) {
	    try {
		p.close();
	    } catch (IOException e) { e.printStackTrace(); }
	}
	else PrintQueue.close(); // close the stream also
	p = null;
    }

    @Override
    public void print(final char c) { // for string output
	print(M.utok(c));
    }
    
    public void print(final byte c) { // byte by byte print
	// ESC opens a sequence. A byte from the listed set right after ESC keeps it open for one more
	// byte, 0 closes it only after 120, and any other byte closes it. Escape bytes still go into
	// the buffer.
	if (inEscape == true) {
	    switch (c) {
		case 33: case 51: case 67: case 74: case 120:
		      if (ob != 27) inEscape = false;
		      esc++;
		      break;
		case 0: if (ob == 120) inEscape = false; esc++; break;
		default: inEscape = false; esc++; break;
	    }
	    ob = c;
	}
	if (c == 0x1b) {
	    inEscape = true;
	    esc++;
	    ob = c;
	}
	if (c == 13) {
	    idx = esc;
	} else if (c == 10 || c == 12) {
	    // The line is cut after its last non-space byte and the terminator appended; e.g. "AB"
	    // then LF writes 3 bytes.
	    int len = len();
	    buf[len++] = c;
	    // send the current print buffer
	    checkPrinter();
	    try { 
	    	p.write(buf, 0, len); 
		if (c == 12 && bfile) { 
		    p.write(0x0a);
		    p.write(0x0d);
		} else if (c == 10 && bfile) {
		    p.write(0x0d);
		} 
	    } catch (IOException e) { ErrorBox.trap(63, "ME.print: " + e.getMessage()); }

	    clear();
	} else {
	    // Spaces are not stored, so earlier text at that column survives an overprint.
	    if (c != 32) buf[idx] = c;
	    idx++;
	}
    }

    @Override
    public void print(final int n) {        // print the low byte
	checkPrinter();
	print((char) (n & 0x00ff));
    } 

    @Override
    public void print(final byte[] buf) {
	for (int i = 0; i < buf.length; i++) print(buf[i]);
    }

    @Override
    public void print(final String s) { // just a buffer load, no extra actions
	print(M.utok(s));
    }

    @Override
    public void print(final String s, final int ahead, final int feed) {
	for (int i=0; i < ahead; i++) print(' ');
	print(s);
	if (feed == 10 || feed == 12 || feed ==13) print(feed);
    }

    public void clear() {
	for (int j = 0; j < MAXCOL; j++) buf[j] = 0x20;
	idx = 0;
	esc = 0;
	inEscape = false;
    }

    public int len() { // return the current buffer length
	// Returns 0 when M.itis reports an all-space buffer, otherwise one past the last non-space
	// byte.
	if (M.itis(new String(buf), ' ') == true) return 0;
	int len = -1;
	for (int i = MAXCOL - 1; i >= 0; i--) if (buf[i] != 0x20) {
	    len = i;
	    break;
	}
	return 1 + len;
    }

    private boolean is1(byte ch) {
	int c = (ch & 0x0ff);
	return (c >= 0xe0 && c <= 0xe4);
    }
    
    private boolean is2(byte ch) {
	int c = (ch & 0x0ff);
	return (c >= 0xd9 && c <= 0xdf);
    }
    
    private boolean is3(byte ch) {
	return (!is1(ch) && !is2(ch) && !is4(ch));
    }
    
    private boolean is4(byte ch) {
	int c = (ch & 0x0ff);
	return (c == 0xd7 || c == 0xd8);
    }
   
    /**
     * 0xe4 gives 0xf2 after 0xd9 and stays 0xe4 otherwise; after 0xdf the second byte passes
     * through. Other pairs give mc[c0 - 0xd9] + (c1 - 0xe0), e.g. 0xda, 0xe1 gives 243 + 1 = 244.
     * Only 0xd9 to 0xde reach mc, matching its six entries.
     */
    private byte mixc(byte ch0, byte ch1) {
	byte buf;
	int c0 = ch0 & 0x0ff; int c1 = ch1 & 0x0ff;
	if (c1 == 0xe4) buf = (byte)(c0 == 0xd9? 0xf2: c1);
	else if (c0 == 0xdf) buf = (byte) c1;
	else buf = (byte)(mc[c0 - 0xd9] + (c1 - 0xe0));
	return buf;
    }

    @Override
    public void tprint(final String s, final int ahead, final int way, final int feed) {
	byte[] p = M.utok(s);
	byte[] q;
	if (way < 1 || way > 3) return;
	int i = p.length;
	while ((--i) >= 0 && p[i] == 0x20);
	// An all-space string prints only the feed.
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
		    if (is3(p[j])) q[++n] = p[j];
		    break;
		case 3:
		    if (is3(p[j])) { n++; q[n] = 0x20; }
		    else if (is4(p[j])) q[n] = p[j];
		    break;
		default: ;
	    }
	}
    	for (int c = 0; c < ahead; c++) print(' ');
	print(q);
	if (feed == 10 || feed == 12 || feed ==13) print(feed);
    } 

    @Override
    public void eprint(String p, int start, int len, int feed) {
	// Left-pads the edited text to len columns; longer text is kept whole.
	StringBuffer q = new StringBuffer(M.edits(p));
	while (len > q.length()) q.insert(0, ' ');
	byte[] c = M.utok(new String(q));
	for (int i=0; i < start; i++) print(' ');
	print(c);
	if (feed == 10 || feed == 12 || feed ==13) print(feed);
    }
}
