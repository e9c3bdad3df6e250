/*
 * Describes a record as an ordered list of named fields, each placed at the running byte offset
 * lsize. A layout is built either by field calls or from a server reply parsed by makeLayout.
 * getLayout caches layouts in each file server's list, keyed by the file's loffset, and fetches
 * one only when it is not yet cached.
 */
package ellera;

import java.io.Serializable;

public class Layout implements Serializable {
    static final long serialVersionUID = 255108070001L;

    Mvector list = new Mvector();
    int lsize;
    int loffset;

    private static Layout makeLayout(final Chars a, final int num) {
	Layout l = new Layout();
	int n;
	int offset;
	int occurs;
	int scale;
	int len;
	char type;
	String s;
	byte[] buf = a.bytes();
	// Each entry is a 4-byte int packing occurs in bits 0-10, scale in 11-16, len in 17-27, and
	// above those a type index into "DMNT", followed by a length byte and that many name bytes;
	// e.g. (2<<28)|(10<<17)|(2<<11)|1 gives 'N', len 10, scale 2, occurs 1. num is the reply
	// length.
	for (offset = 0; offset < num; ) {
	    n = a.getint(offset);
	    offset += 4;
	    occurs = (n & 0x7ff);
	    n >>= 11;
	    scale = n & 0x3f;
	    n >>= 6;
	    len = n & 0x7ff;
	    n >>= 11;
	    type = "DMNT".charAt(n);
	    n = buf[offset++];
	    s = a.ctos(offset, n);
	    offset += n;
	    l.field(s, type, len, scale, occurs);
	}
	return l;
    }

    private static Layout loadLayout(final int loffset, FileServer f) {
	int bufsize = 2;
	Chars a = new Chars(bufsize);
	a.putshort(0, loffset);
	Chars res = new Chars(2048);
	// i is the reply byte count, at most the 2048 allotted, or a negative error code.
	int i = f.request('a', a.bytes(), res.bytes());
	if (i < 0) ErrorBox.trap(40, "Layout.loadLayout: failed, error = " + (-i));
	return makeLayout(res, i);
    }

    /**
     * Synchronized on the class, so the lookup and the add that follows are never interleaved with
     * another caller's.
     */
    public synchronized static Layout getLayout(final MasicFile file) {
	FileServer f = file.server();
	Mvector fileLayout = f.layout();
	int count = fileLayout.size();
	Layout l = null;
	for (int i = 0; i < count; i++) {
	    l = (Layout) fileLayout.elementAt(i);
	    if (l.loffset == file.loffset()) return l;
	}
	l = loadLayout(file.descripter(), f);
	// Fetched by descripter() but stored under loffset(), which later lookups compare.
	l.loffset = file.loffset();
	// add to the server's layout list
	fileLayout.addElement(l);
	return l;
    }

    /**
     * Returns the new field's offset. If len and scale are both 0, 'D' defaults to 8 and 'M' to 6.
     * 'D' allows 6 or 8 and 'M' allows 4 or 6, both with scale 0; 'T' needs scale <= 0; 'N' needs
     * len > 0 and scale <= len. E.g. a first 'N' of len 10 with occurs 3 returns 0 and makes lsize
     * 30; a default 'D' added next returns 30 and makes lsize 38.
     */
    public int field(String fname, char type, int len, int scale, int occurs) {
	int n;
	boolean badValue = (fname == null || (fname.length() == 0) || ("DMNT".indexOf(type)) < 0);
	if (badValue == false) {
	    if (type == 'D') {
		if ((len == 0) && (scale == 0)) len = 8;
		badValue = !((len == 8 || len == 6) && (scale == 0));
	    } else if (type == 'M') {
		if ((len == 0) && (scale == 0)) len = 6;
		badValue = !((len == 4 || len == 6) && (scale == 0));
	    } else if (type == 'T') {
		badValue = !(scale <= 0);
	    } else {
		badValue = !(len > 0 && scale <= len);
	    }
	}
	if (badValue == true) ErrorBox.trap(41, "Layout.field: " + fname + ", invalid parameters");
	DBField p = new DBField(fname, type, len, scale, lsize, occurs);
	list.addElement(p);
	n = lsize;
	lsize += len * occurs;
	return n;
    }

    public int field(String fname, char type, int len, int scale) {
	return field(fname, type, len, scale, 1);
    }

    public int field(String fname, char type, int len) {
	return field(fname, type, len, 0, 1);
    }

    public int field(String fname, char type) {
	return field(fname, type, 0, 0, 1);
    }

    public int size() {
	return lsize;
    }

    public int fieldCount() {
	return (list.size());
    }

    public int length(String fname) {
	return getField(fname).length();
    }

    public int scale(String fname) {
	return getField(fname).scale();
    }

    public char type(String fname) {
	return getField(fname).type();
    }

    public int occurs(String fname) {
	return getField(fname).occurs();
    }

    public String[] fieldName() {
	int size = list.size();
	String[] fname = new String[size];
	for (int i = 0; i < size; i++) {
	    fname[i] = ((DBField) list.elementAt(i)).name();
	}
	return fname;
    }

    /**
     * Names are not checked for repeats when added, so the first exact match wins.
     */
    DBField getField(String fname) {
	int size = list.size();
	DBField p;
	for (int i = 0; i < size; i++) {
	    p = (DBField) list.elementAt(i);
	    if (fname.compareTo(p.name()) == 0) return p;
	}
	ErrorBox.trap(42, "Layout.getField: field <" + fname + "> not found");
	return null;
    }

}
