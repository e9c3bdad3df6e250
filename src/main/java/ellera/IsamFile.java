/*
 * Client side of an indexed file kept by a file server. Each operation packs a header into a Chars
 * buffer, sends it with a one-letter code through fsrv.request, and turns a negative reply into
 * errorno, which is left at 0 on success. The header is the 15-byte file block, or only its first
 * 2 bytes for close, size, lock and release, followed by the 4-byte timestamp. Arrays passed after
 * the argument receive the reply, as fileSize shows. start must run before any keyed call: it
 * loads keypack and sizes keyval, which successful reads, write and rewCurr refresh from the
 * record, and which the 'N'/'P' reads, delCurr and rewCurr send back.
 */
package ellera;

public class IsamFile extends MasicFile { 
    static final long serialVersionUID = 255108070001L;
    /**
     * Match modes for read(buf, opt, kval), exactly the letters of "EGLRS" it checks.
     */
    static final char ISEQUAL  = 'E';
    static final char ISGREAT  = 'G';
    static final char ISLESS   = 'L';
    static final char ISGTEQ   = 'R';
    static final char ISLSEQ   = 'S';
 
    static final int  ISMBLOCK = 15;
    /**
     * Size of keypack: the key length byte, the flags/segment-count byte, then 3 bytes per
     * segment, which leaves room for 8 segments (2 + 8 * 3).
     */
    static final int  ISMKEYPAC= 26;

    int recsize; // record length
    int currkey; // current key number
    int keycount; // number of keys in the file
    int keylen; // length of current key
    byte[] keypack; // readed-in key description
    byte[] keyval; // readed-in key value

    IsamFile() { }

    @Override
    public char type() { return ISAM; }

    @Override
    boolean close() {
	errorno = 0;
	final int total = 2 + 4;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, 2, fileblock.bytes(), 0); p += 2;
	arg.btoc(p, timestamp);
	int num = fsrv.request('C', arg.bytes());
    	if (num < 0) errorno = - num;
	// Dropped whatever the reply, so any later request on this object fails with a
	// NullPointerException.
	fsrv = null;
	return (errorno == 0);
    }

    /**
     * Sends posit and the current keyval, taken from the last read or write; keyval is not
     * refreshed because no record comes back.
     */
    boolean delCurr(final int posit) {
	errorno = 0;
	final int total = ISMBLOCK + 4 + 4 + 1 + keylen;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	arg.btoc(p, timestamp); p += 4;
	arg.putint(p, posit); p += 4;
	arg.bytes()[p] = (byte) keylen; p += 1;
	arg.btoc(p, keyval);
	int num = fsrv.request('e', arg.bytes(), fileblock.bytes(), keyval);
    	if (num < 0) errorno = - num;
	return (errorno == 0);
    } 

    @Override 
    long fileSize() { 
	errorno = 0;
	final int total = 2 + 4;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, 2, fileblock.bytes(), 0); p += 2;
	arg.btoc(p, timestamp);
	Chars res = new Chars(4);
	int num = fsrv.request('S', arg.bytes(), res.bytes());
    	if (num < 0) { 
	    errorno = - num;
	    return -1L;
	} 
	// The 4-byte size from the reply; failure returns -1 with errorno set.
	return res.getint(0);
    }

    public int currKey() { return currkey; }

    @Override   
    long pointer() {
	long ptr = 0L;
	// Bytes 11 to 14 form an unsigned big-endian number; e.g. 00 00 01 02 gives 258.
	int p = 11; // file position inside the file block
	byte[] buf = fileblock.bytes();
	for (int i = 0; i < 4; i++)
		ptr = (ptr << 8) | (buf[p+i] & 0x0ff);
	return ptr;
    }

    public boolean isKeyDup() {
	// Bit 5 of keypack[1]; bit 4 is read by isKeyModifiable and the low 4 bits by segmentCount.
	return (keypack[1] >> 4 & 2) != 0;
    }

    public boolean isKeyModifiable() {
	return (keypack[1] >> 4 & 1) != 0;
    }

    public int keyCount() { return keycount; }

    public int keyLength() { return keylen; }

    @Override
    boolean lock() {
	errorno = 0;
	final int total = 2 + 4;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, 2, fileblock.bytes(), 0); p += 2;
	arg.btoc(p, timestamp);
	// Registered with the semaphore before the request; release clears it whether or not its own
	// request succeeds.
	fsrv.semaphore.setLock(this);
	int num = fsrv.request('L', arg.bytes());
    	if (num < 0) errorno = - num;
	return (errorno == 0);
    }

    /**
     * Copies the segments out of a record into keyval back to back, in segment order; e.g.
     * segments (offset 4, length 3) and (offset 0, length 2) give buf[4..6] then buf[0..1]. keyval
     * must already hold keylen bytes, so start must have run first.
     */
    private void storeKey(final byte[] buf) {
	int segcnt = segmentCount();
	int starpos = 0;
	for (int i = 0; i < segcnt; i++) {
	    int leng = segmentLength(i);
	    int curpos = segmentPosition(i);
	    for (int p = 0; p < leng; p++, starpos++, curpos++)
		keyval[starpos] = buf[curpos];
	}
    }

    boolean read(byte[] buf, final char opt, final byte[] kval) { // read equal/great/less/grteq/lseq
	errorno = 0;
	if ("EGLRS".indexOf(opt) < 0) {
	    errorno = 30;
	    return false;
	}
	// The length byte sent is kval.length capped at keylen; a mode outside the list sets error 30
	// with no request.
	int vallen = kval.length;
	if (vallen > keylen) vallen = keylen;
	int total = ISMBLOCK + 4 + 1 + 1 + vallen;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	arg.btoc(p, timestamp); p += 4;
	arg.fill(p, 1, opt); p += 1;
	arg.bytes()[p] = (byte) vallen; p += 1;
	arg.btoc(p, kval);
	int num = fsrv.request('R', arg.bytes(), fileblock.bytes(), buf);
    	if (num < 0) errorno = - num;
	else storeKey(buf);
	return (errorno == 0);
    }

    @Override
    boolean read(byte[] buf, final char opt) {
	errorno = 0;
	Chars arg = null;
	int num;
	int n = "FANP".indexOf(opt);
	if (n < 0) {
	    errorno = 30;
	    return false;
	}
	// 'F' and 'A' send only the header and the mode letter; 'N' and 'P' also send keylen and
	// keyval, so they depend on the current key. Any other letter sets error 30.
	if (n < 2) {// a special case, include 'F' and 'A'
	    int total = ISMBLOCK + 4 + 1;
	    arg = new Chars(total);
	    int p = 0;
	    arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	    arg.btoc(p, timestamp); p += 4;
	    arg.fill(p, 1, opt);
	} else {
	    int total = ISMBLOCK + 4 + 1 + 1 + keylen;
	    arg = new Chars(total);
	    int p = 0;
	    arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	    arg.btoc(p, timestamp); p += 4;
	    arg.fill(p, 1, opt); p += 1;
	    arg.bytes()[p] = (byte)keylen; p += 1;
	    arg.btoc(p, keyval);
	}
	num = fsrv.request('R', arg.bytes(), fileblock.bytes(), buf);
    	if (num < 0) errorno = - num;
	else storeKey(buf);
	return (errorno == 0);
    }

    @Override
    boolean read(byte[] buf, final long recpos) { // random read
	errorno = 0;
	int total = ISMBLOCK + 4 + 4;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	arg.btoc(p, timestamp); p += 4;
	// Only the low 32 bits of recpos fit the 4-byte field.
	arg.putint(p, (int) recpos);
	int num = fsrv.request('P', arg.bytes(), fileblock.bytes(), buf);
    	if (num < 0) errorno = - num;
	else storeKey(buf);
	return (errorno == 0);
    }

    boolean read(byte[] buf) {
	return read(buf, ISNEXT);
    }

    int recordSize() { return recsize; }

    @Override
    boolean rewCurr(final int posit, final byte[] buf) {
	errorno = 0;
	final int total = ISMBLOCK + 4 + 4 + 1 + keylen + buf.length;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	arg.btoc(p, timestamp); p += 4;
	arg.putint(p, posit); p += 4;
	arg.bytes()[p] = (byte) keylen; p += 1;
	// The key sent is still the one from the last read; only after success does storeKey switch
	// keyval to the rewritten record's key.
	arg.btoc(p, keyval); p += keylen;
	arg.btoc(p, buf);
	int num = fsrv.request('u', arg.bytes(), fileblock.bytes());
    	if (num < 0) errorno = - num;
	else storeKey(buf);
	return (errorno == 0);
    }

    public int segmentCount() { return (keypack[1] & 0x0f); } 

    public int segmentLength(final int n) {
	return keypack[4 + n * 3]; // rawlen
    }

    /**
     * Entry n starts at keypack[2 + 3n] with a 2-byte big-endian offset followed by the length
     * byte; e.g. for n = 1, bytes 0x01 0x10 at keypack[5..6] give offset 272.
     */
    public int segmentPosition(final int n) {
	int m = 2 + n * 3;
	return (((keypack[m] & 0xff) << 8) | (keypack[m+1] & 0xff)) ;// offset
    }

    boolean start(final int key) {
	errorno = 0;
	// Valid keys are 0 to keycount - 1; any other value sets error 28 with no request.
	if (key < 0 || keycount <= key) {
	    errorno = 28;
	    return false;
	}
	int total = ISMBLOCK + 4;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	// The key number is patched in after the file block is copied, so the copy does not overwrite
	// it.
	arg.fill(5, 1, (char) key); // key number inside the file block
	arg.btoc(p, timestamp);
	Chars res = new Chars(ISMBLOCK + ISMKEYPAC);
	int num = fsrv.request('T', arg.bytes(), res.bytes());
    	if (num < 0) {
	    errorno = - num;
	    return false;
	}
	res.ctob(0, fileblock.bytes());
	res.ctob(ISMBLOCK, keypack);
	currkey = fileblock.bytes()[5];
	keylen = keypack[0];
	// Reallocated for the new key length, which discards the previous key value.
	keyval = new byte[keylen]; 
	return true;
    }

    @Override
    boolean release() {
	errorno = 0;
	final int total = 2 + 4;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, 2, fileblock.bytes(), 0); p += 2;
	arg.btoc(p, timestamp);
	int num = fsrv.request('N', arg.bytes());
    	if (num < 0) errorno = - num;
	fsrv.semaphore.resetLock(this);
	return (errorno == 0);
    }

    /**
     * posit precedes the record bytes, no key is sent, and on success keyval takes the new
     * record's key.
     */
    boolean write(final int posit, final byte[] buf) { // write a new record into the file
	errorno = 0;
	final int total = ISMBLOCK + 4 + 4 + buf.length;
	Chars arg = new Chars(total);
	int p = 0;
	arg.btoc(p, fileblock.bytes()); p += ISMBLOCK;
	arg.btoc(p, timestamp); p += 4;
	arg.putint(p, posit); p += 4;
	arg.btoc(p, buf); 
	int num = fsrv.request('w', arg.bytes(), fileblock.bytes());
    	if (num < 0) errorno = - num;
	else storeKey(buf);
	return (errorno == 0);
    }
}
