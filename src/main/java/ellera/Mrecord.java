/*
 * Binds a compiled record layout and its buffer to an ISAM or random-access file, and moves whole
 * records through that buffer. setFile must run first: it checks the file against the layout size
 * and then creates the buffer. Reads fill the buffer in place, and update and insert write this
 * record's buffer or that of a matching record. Each failure stores the file's error code in
 * errorno and is reported through ErrorBox unless Masic.accessOk accepts the code.
 */
package ellera;

/** Interface to compiled record */
public class Mrecord extends Record {

static final long serialVersionUID = 255108070001L;  // UID, yymmddvvvvvv

MasicFile file;
int errorno;

private void message(int n, String s) {
   s = "Mrecord." + s + ", file = " + name();
   if (errorno != 0) s += ", error = " + errorno;
   ErrorBox.trap(n, s);
}

public int lastError() {
	return errorno;
}

/** Duplicate record layout as another record */
public void duplicate(Mrecord record) {
   // The fields are shared rather than copied, so both records read into and write from the same
   // buffer.
   buffer = record.buffer;
   layout = record.layout;
   file   = record.file;
}

public String name() {
	return file.name();
}

/** Assign record layout and file (for compiled only) */
void setFile(MasicFile file) {
	setFile(file, Layout.getLayout(file));
}

/** Assign record layout and file (internal use)
 * @param file
 * @param layout
 */
void setFile(MasicFile file, Layout layout) {
   this.file = file;
   setLayout(layout);
   int size = layout.size();

   // The layout is assigned before the size check, and the buffer is built only after the check.
   if (this.file.type() == MasicFile.ISAM) {
      if (((IsamFile) this.file).recordSize() != size)
         message(22, "setFile: record size not match");

   } else {   // random
      RandomFile rand = (RandomFile) this.file;

      // The value returned by seeking to the end must be a whole multiple of the record size: 1000
      // with size 100 passes, while 1050 is reported. The file is then rewound and given the
      // record size.
      if (rand.seek(0, RandomFile.SEEK_END) % size != 0)
         message(22, "setFile: record size not match");

      rand.seek(0, RandomFile.SEEK_SET);
      rand.recsize = size;
   }

   setBuffer();
}

/** Lock file */
public void lock() {
   if (!file.lock()) {
   	errorno = file.lastError();
      message(23, "lock: failed");
   }
}

/** Release lock */
public void release() {
   if (!file.release()) {
   	errorno = file.lastError();
      message(24, "release: failed");
   }
}

private boolean ckRead(int n, boolean ok) {
	if (ok)
		return true;
	
	// A failed read takes the file's error code, and the result is true only if that code is zero.
	errorno = file.lastError();
	
	if (!Masic.accessOk(errorno)) {
		String s = null;
		
		// The code passed in only picks the operation name for the message; codes outside 25 to 30
		// print null.
		switch (n) {
		case  25: s = "first";    break;
		case  26: s = "last";     break;
		case  27: s = "next";     break;
		case  28: s = "previous"; break;
		case  29: s = "direct";   break;
		case  30: s = "byKey";    break;
		}
		
		message(n, s + ": failed");
	}
	
	return errorno == 0;
}

/** Position to first record; read record */
public boolean first() {
	return ckRead(25, file.read(buffer.bytes(), MasicFile.ISFIRST));
}

/** Position to last record; read record */
public boolean last() {
	return ckRead(26, file.read(buffer.bytes(), MasicFile.ISLAST));
}

/** Position to next record; read record */
public boolean next() {
	return ckRead(27, file.read(buffer.bytes(), MasicFile.ISNEXT));
}

/** Position to previous record; read record */
public boolean previous() {
	return ckRead(28, file.read(buffer.bytes(), MasicFile.ISPREV));
}

/** Get record pointer */
public long pointer() {
	return file.pointer();
}

/** Read record directly
 * @param p record pointer
 */
public boolean direct(long p) {
	return ckRead(29, file.read(buffer.bytes(), p));
}

private boolean ckModify(int n, boolean ok) {
	// Cleared first, so a successful modify leaves lastError at zero.
	errorno = 0;
	
	if (ok) return true;
	
	errorno = file.lastError();
	
	if (!Masic.accessOk(errorno)) {
		String s = null;
		
		switch (n) {
		case 31: s = "update"; break;
		case 32: s = "insert"; break;
		case 33: s = "delete"; break;
		case 34: s = "start";  break;
		case 35: s = "close";  break;
		}
		
		message(n, s + ": failed");
	}
	
	return errorno == 0;
}

private boolean update(int n, Chars chars) {
   return ckModify(31, file.rewCurr(n, chars.bytes()));
}

/** Rewrite record at current position */
public boolean update() {
	return update(0, buffer);
}

public boolean update(int p) {
	return update(p, buffer);
}

public boolean update(int p, Record record) {
   // Cleared before the layout check, so the mismatch message does not carry an older error code.
   errorno = 0;
   if (!match(record)) message(36, "update: different record type");
   return update(p, record.buffer);
}

public boolean update(Record record) {
   errorno = 0;
   if (!match(record)) message(36, "update: different record type");
   return update(0, record.buffer);
}

private boolean insert(int n, Chars chars) {
   // Random files append at the end and ignore n; only the ISAM write uses it.
   if (file.type() == MasicFile.ISAM)
      return ckModify(32, isam().write(n, chars.bytes()));
   else
      return ckModify(32, ((RandomFile) file).append(chars.bytes())); 
}

/** Insert record */
public boolean insert() {
	return insert(0, buffer);
}

public boolean insert(int p) {
	return insert(p, buffer);
}

public boolean insert(int p, Record record) {
   errorno = 0; 
   if (!match(record)) message(37, "insert: different record type");
   return insert(p, record.buffer);
}

public boolean insert(Record record) {
   errorno = 0;
   if (!match(record)) message(37, "insert: different record type");
   return insert(0, record.buffer);
}

private IsamFile isam() {
   // Code 38 is reported before the cast, so ISAM-only calls on a random file reach the message
   // first.
   if (file.type() != MasicFile.ISAM)
      message(38, "isam: operation not permit for random");

   return (IsamFile) file;
}

/** Delete current record (ISAM only) */
public boolean delete(int p) {
   return ckModify(33, isam().delCurr(p));
}

public boolean delete() {
	return delete(0);
}

/** Start isam (ISAM only) */
public boolean start(int p) {
	return ckModify(34, isam().start(p));
}

public int currKey() {
	return isam().currKey();
}

/** Position to key; read record */
public boolean equal(String s) {	return byKey(s, IsamFile.ISEQUAL); }
public boolean great(String s) { return byKey(s, IsamFile.ISGREAT); }
public boolean less(String s) { return byKey(s, IsamFile.ISLESS); }
public boolean equalGreat(String s) { return byKey(s, IsamFile.ISGTEQ); }
public boolean equalLess(String s) { return byKey(s, IsamFile.ISLSEQ); }

private boolean byKey(String s, char a) {
   IsamFile isam = isam();
   int len = isam.keyLength();
   // The key is built at the file's full key length, whatever the length of s.
   Chars key = new Chars(len);
   key.stoc(0, len, s);

   return ckRead(30, isam.read(buffer.bytes(), a, key.bytes()));
}

/** Close file */
public void close() {
	// The boolean result is dropped, so callers read the outcome through lastError.
	ckModify(35, file.close());
}

public MasicFile file() { return file; }

public Record record() { return this; }

/** Get file size */
public long fileSize() {
   return file.fileSize();
}

public int recordSize() {
	return layout.size();
}

}
