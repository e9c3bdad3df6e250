package ellera;

/**
 * The MasicFile class defines database and transaction specifications on top
 * of the MasicFileServer<p>
 * This class should never been instantiated.
 *
 * @see RandomFile
 * @see IsamFile
 */

public abstract class MasicFile {

  /** serial number for java serialization */
  static final long serialVersionUID = 255108070001L;

  /** access options for searching */
  final static char ISFIRST = 'F',
                     ISLAST = 'A',
                     ISNEXT = 'N',
                     ISPREV = 'P';

  /** file type (isam file) */
  final static public char ISAM   = 'I';
  /** file type (random file) */
  final static public char RANDOM = 'R';
  /** M-file descripter */
  Chars fileblock;
  /** file time stamp */
  byte[] timestamp;
  /** error conditions */
  int errorno;
  /** file name */
  String name;
  /** connection to the server */
  FileServer fsrv;
  /** logical offset of the file */
  int loffset;

  /** file type */
  public abstract char type();

  /** locks the file */
  abstract boolean lock();
  /** release the lock */
  abstract boolean release();

  /** read specified record */
  abstract boolean read(byte[] buf, char mode);
  /** read specified record */
  abstract boolean read(byte[] buf, long id);

  /** present record locator */
  abstract long pointer();

  /** rewrite current record */
  abstract boolean rewCurr(int mode, byte[] buf);

  /** close the file */
  abstract boolean close();
  /** size of the physical file */
  abstract long fileSize();

  /**
   * Masic stores the name without the leading '@' that translate adds.
   */
  String name()             {return name;}
  void   name(String name)  {this.name = name;}

  /** lock descripter */
  int  descripter() {return fileblock.getshort(0);}
  /** error number of the last IO error */
  int  lastError()  {return errorno;}
  /**
   * Zero means no error; Masic stores the positive number, negating negative server replies.
   */
  void lastError(int n) {errorno = n;}
  /** ref. to the FileServer */
  FileServer server() {return fsrv;}
  /** ref. to the FileServer */
  void   server(FileServer server) {fsrv = server;}
  /** record offset from the beginning */
  int loffset() {return loffset;}
  /** record offset from the beginning */
  void loffset(int n) {loffset = n;}
  /** number of the M file */
  int  number() {return new Chars(timestamp).getint(0);}
}
