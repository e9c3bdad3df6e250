package ellera;

/**
  * The Masic class provides methods to access the database(M-file)<P>
  *
  * @see MasicFile
  * @see MasicSpec
  */
public class Masic {

  /** serial number for java serialization */
  static final long serialVersionUID = 255108070001L;

  /** access mode of the file (Read)   */
  final static int READ = 1;
  /** access mode of the file (Update) */
  final static int UPDATE = 3;
  /** access mode of the file (Exclusive Read) */
  final static int EXCL = 4;


  /**
   * Error numbers 1 to 3 are the connection failures that translate passes on from a newly
   * connected server; the others are set in this class.
   */
  final static int UNKNOWNHOST  = 1;
  final static int CONNECTEXCP  = 2;
  final static int PACKETIMEOUT = 3;
  final static int BADFNAME     = 4;
  final static int RETRYEXEED   = 5;
  final static int OUTOFDATE    = 6;
  final static int INCOMPLREAD  = 7;
  final static int INVALIDORG   = 8;
  final static int ZEROLEN      = 9;
  final static int NOPORT       = 10;

  /**
   * accessOk also accepts NORECORD, and remove reports only ERASEFAIL, NOSCHEMA and BADFNAME.
   */
  final static int NOKEYINFO = 11;
  final static int NORECORD = 29;
  final static int ERASEFAIL = 49;

  final static int NOSCHEMA = 75;

  /**
   * Cache of connected servers shared by all callers; it is read and changed only inside the
   * synchronized getServer, setServer and removeServer.
   */
  static Mvector server = new Mvector();

  /**
   * decode the file block into ISAM control block
   * @para chars - Chars version of file block data
   */
  private static IsamFile ismExtract(Chars chars, FileServer fsrv) {
    // Reply layout: ISMBLOCK bytes of file block, a 4-byte time stamp, a 4-byte logical offset, 1
    // byte key count, a 2-byte record size, then ISMKEYPAC bytes of key pack.
    IsamFile f = new IsamFile();
    f.server(fsrv);
    f.fileblock = new Chars(IsamFile.ISMBLOCK);
    int k = 0;
    chars.ctob(k, f.fileblock.bytes());
    k += IsamFile.ISMBLOCK;
    f.timestamp = new byte[4];
    chars.ctob(k, f.timestamp);
    k += 4;
    f.loffset(chars.getint(k));
    k += 4;
    // The current key number is byte 5 of the copied file block, not a field after it.
    f.currkey = f.fileblock.bytes()[5];
    f.keycount = chars.bytes()[k++];
    f.recsize  = chars.getshort(k);
    k += 2;
    f.keypack = new byte[IsamFile.ISMKEYPAC];
    chars.ctob(k, f.keypack);
    // The first byte of the key pack gives the key length, which sizes the key value buffer.
    f.keylen = f.keypack[0];
    f.keyval = new byte[f.keylen];
    return f;
  }

  /**
   * decode the file block into Random control block
   * @para chars - Chars version of file block data
   */
  private static RandomFile rdmExtract(Chars chars, FileServer fsrv) {
    // Reply layout: RDMBLOCK bytes of file block, a 4-byte time stamp, then a 4-byte logical
    // offset.
    RandomFile f = new RandomFile();
    f.server(fsrv);
    f.fileblock = new Chars(RandomFile.RDMBLOCK);
    f.fileblock.btoc(0, chars.bytes());
    f.timestamp = new byte[4];
    int k = RandomFile.RDMBLOCK;
    chars.ctob(k, f.timestamp);
    k += 4;
    f.loffset(chars.getint(k));
    return f;
  }

  /** file access filter */
  static int[] accessFilter = {0x1B, 0x25, 0x26};
  /**
   * Zero, NORECORD and the three filter codes all count as a successful access.
   */
  static boolean accessOk(int errorno) {
    if (errorno == 0 || errorno == NORECORD) return true;
    for (int i = 0; i < accessFilter.length; i ++) {
      if (errorno == accessFilter[i] ) return true;
    }
    return false;
  }

  /**
   * error handler - write out the error <p>
   * -- this is just a frontend to the ErrorBox class
   * @param errorno error number
   * @param mesg  error message
   */
  private static void message(int errorno, String mesg) {
    ErrorBox.trap(errorno, "Masic." + mesg);
  }

  /**
   * Returns the text after the first '@', e.g. "db@host" gives "host"; null when there is no '@'.
   */
  private static String serverName(String fspec) {
    int x, n = fspec.length();
    for (x = 0; x < n && fspec.charAt(x) != '@'; x++);
    if (x == n) return null;
    return fspec.substring(x+1, n);
  }

  static class TranslateResult {
    /** file server */
    FileServer server;
    /** file spec */
    String name;
    /** error number */
    int errorno;
  }

  private static TranslateResult translate(String fspec) {
    TranslateResult r = new TranslateResult();
    String addr = serverName(fspec);
    if (addr == null) {
      r.errorno = BADFNAME;
      return r;
    }
    // The request name is the whole spec with '@' in front, e.g. "@db@host"; callers drop that
    // first character when naming the file.
    r.name = '@' + fspec;
    r.server = getServer(addr);
    if (r.server == null) {
      r.server = setServer(addr);
      int n = r.server.lastError();
      // Only connection failures are recorded; any other error of the new server is left out here.
      if (UNKNOWNHOST <= n && n <= PACKETIMEOUT) r.errorno = n;
    }
    return r;
  }

  private static MasicFile build(String fname, FileServer fserver) {
    MasicFile f = null;
    int k = fname.length();
    Chars filename = new Chars(k);
    filename.stoc(0, fname);
    Chars filedata = new Chars(52);
    k = fserver.request('b', filename.bytes(), filedata.bytes());
    // A negative reply is the negated error number; a reply above 14 means an ISAM control block
    // was returned, otherwise a random one.
    if (k < 0) {
      f = new RandomFile();
      ((RandomFile)f).lastError(-k);
    } else if (k > 14) {
      f = ismExtract(filedata, fserver);
    } else {
      f = rdmExtract(filedata, fserver);
    }
    f.name(fname.substring(1));
    return f;
  }

  /**
   * builds a new file with the given name and returns the pointer to the
   * Mrecord created.
   *
   * @param fspec full path name of the database file
   */
  public static Mrecord build(String fspec) {
    Mrecord mrec = new Mrecord();
    TranslateResult result = translate(fspec);
    if (result.errorno == 0) {
      MasicFile newFile = build(result.name, result.server);
      result.errorno = newFile.lastError();
      if (result.errorno == 0) {
        mrec.setFile(newFile);
      }
    }
    if (result.errorno != 0) {
      message(45, "build: " + fspec + " failed, error = " + result.errorno);
    }
    return mrec;
  }

  private static MasicFile open(String fname, int mode, FileServer fserver){
    MasicFile f = null;
    Chars filename = new Chars(fname.length() + 1);
    // The first request byte carries the access mode, followed by the name.
    filename.bytes()[0] = (byte) mode;
    filename.stoc(1, fname);
    Chars filedata = new Chars(52);
    int k = fserver.request('d', filename.bytes(), filedata.bytes());
    if (k < 0) {
      f = new RandomFile();
      ((RandomFile)f).lastError(-k);
    } else if (k > 14) {
      f = ismExtract(filedata, fserver);
    } else {
      f = rdmExtract(filedata, fserver);
    }
    f.name(fname.substring(1));
    return f;
  }

  /**
   * opens the database file for IO
   * @param fspec full path name of the database file
   * @param mode access mode of the file
   */
  private static Mrecord open(String fspec, int mode) {
    Mrecord mrec = new Mrecord();
    TranslateResult result = translate(fspec);
    if (result.errorno == 0) {
      MasicFile oldFile = open(result.name, mode, result.server);
      result.errorno = oldFile.lastError();
      if (result.errorno == 0) {
        mrec.setFile(oldFile);
      }
    }
    if (result.errorno != 0) {
      message(46, "open: " + fspec + " failed, error = " + result.errorno);
    }
    return mrec;
  }

  /**
   * opens the database file for read record by record (READ mode) and
   * returns the pointer to the Mrecord created.
   *
   * @param fspec full path name of the database file
   */
  public static Mrecord openr(String fspec) {
    return open(fspec, READ);
  }

  /**
   * opens the database file for read-write operations (UPDATE mode) and
   * returns the pointer to the Mrecord created.
   *
   * @param fspec full path name of the database file
   */
  public static Mrecord opens(String fspec) {
    return open(fspec, UPDATE);
  }

  /**
   * opens the database file for exclusive read-write operations and
   * returns the pointer to the Mrecord created.
   *
   * @param fspec full path name of the database file
   */
  public static Mrecord openx(String fspec) {
    return open(fspec, 7);
  }

  static private RandomFile randomOpen(String fname,
                                        int mode,
                                        FileServer fserver) {
    Chars filename = new Chars(fname.length() + 1);
    filename.bytes()[0] = (byte) mode;
    filename.stoc(1, fname);
    // A random open returns a 14-byte control block, smaller than the 52 bytes used when the type
    // is not known.
    Chars filedata = new Chars(14);
    int k = fserver.request('Q', filename.bytes(), filedata.bytes());
    if (k < 0) {
      RandomFile f = new RandomFile();
      f.lastError(-k);
      return f;
    }
    return rdmExtract(filedata, fserver);
  }

  /**
   * opens a Masic file for random access.
   * @param fspec full path name of the file
   * @param mode access mode of the file
   */
  static RandomFile randomOpen(String fspec, int mode) {
    RandomFile result = null;

    // translate file name and find the server
    TranslateResult fileserver = translate(fspec);
    if (fileserver.errorno != 0) {
      result = new RandomFile();
      result.lastError(fileserver.errorno);
    }
    else {
      result = randomOpen(fileserver.name, mode, fileserver.server);
    }
    // When translate failed the name is null, so the spec as given becomes the file name.
    result.name(fileserver.name == null ? fspec : fileserver.name.substring(1));
    return result;
  }

  static private RandomFile randomCreate(String fname, FileServer fserver) {
    Chars filename = new Chars(fname.length());
    filename.stoc(0, fname);

    Chars filedata = new Chars(14);
    int newfd = fserver.request('F', filename.bytes(), filedata.bytes());
    if (newfd < 0) {
      RandomFile f = new RandomFile();
      f.lastError(-newfd);
      return f;
    }
    return rdmExtract(filedata, fserver);
  }

  /**
   * creates a Masic file and opens it for random access.
   * @param fspec full path name of the file
   */
  static RandomFile randomCreate(String fspec) {
    RandomFile result = null;

    // translate file name and find the server
    TranslateResult fileserver = translate(fspec);
    if (fileserver.errorno != 0) {
      result = new RandomFile();
      result.lastError(fileserver.errorno);
    }
    else {
      result = randomCreate(fileserver.name, fileserver.server);
    }
    result.name(fileserver.name == null ? fspec : fileserver.name.substring(1));
    return result;
  }

  static private IsamFile isamCreate(byte[] schema, FileServer fserver) {
    Chars filedata = new Chars(52);
    int newfd = fserver.request('A', schema, filedata.bytes());
    if (newfd < 0) {
      IsamFile f = new IsamFile();
      f.lastError(-newfd);
      return f;
    }
    return ismExtract(filedata, fserver);
  }

  /**
   * creates a temporary file and returns the pointer to the Mrecord
   * created to use it.
   * If the spec yields a schema, it creates an isam/keyed file;
   * otherwise, it creates a direct/random access file.
   *
   * @param server name of the server
   * @param spec schema information
   */
  public static Mrecord makeTemp(String server, MasicSpec spec) {
    // work out the schema
    FileServer fsrv = fileServer(server);
    String fname = "######@" + server;
    // The spec returns a schema only for a keyed file; null selects a random file.
    byte[] schema = spec.spec(fname);

    MasicFile newTempFile;
    if (schema == null) {
      newTempFile = randomCreate(fname, fsrv);
    }
    else {
      newTempFile = isamCreate(schema, fsrv);
    }
    int x = newTempFile.lastError();
    if (x != 0)
      message(48, "makeTemp: failed, error = " + newTempFile.lastError());

    // set record size for the random file
    if (schema == null) ((RandomFile)newTempFile).recsize = spec.layout.size();
    // set pathname of the temp file
    x = newTempFile.loffset();
    // The name is '#', the file type, the logical offset as 8 characters and "@server".
    newTempFile.name("#" + newTempFile.type() + M.itoc(x, 8) + "@" + server);

    Mrecord mrec = new Mrecord();
    mrec.setFile(newTempFile, spec.layout);
    return mrec;
  }

  /**
   * creates a temporary file and opens for sequential access,
   * then returns the pointer to the MasicOutputStream created
   * to write out into it.
   *
   * @param server name of the server
   */
  public static MasicOutputStream makeTemp(String server) {
    FileServer fsrv = fileServer(server);
    RandomFile newTempFile = randomCreate("######@" + server, fsrv);
    int x = newTempFile.lastError();
    if (x != 0)
      message(48, "makeTemp: failed, error = " + newTempFile.lastError());

    // set pathname of the temp file
    x = newTempFile.loffset();
    newTempFile.name("#R" + M.itoc(x, 8) + "@" + server);

    return new MasicOutputStream(newTempFile);
  }

  /**
   * Opens the database file at the given remote server with the given
   * layout and returns the pointer to the Mrecord created.
   *
   * @param fspec full path name of the database file
   * @param layout - layout of the data
   */
  public static Mrecord opent(String fspec, Layout layout) {
    Mrecord mrec = new Mrecord();
    TranslateResult result = translate(fspec);
    if (result.errorno == 0) {
      MasicFile oldFile = open(result.name, UPDATE, result.server);
      result.errorno = oldFile.lastError();
      if (result.errorno == 0) {
        mrec.setFile(oldFile, layout);
      }
    }
    if (result.errorno != 0) {
      message(67, "opent: " + fspec + " failed, error = " + result.errorno);
    }
    return mrec;
  }

  /**
   * Opens the database file at the given remote server for read purpose <p>
   * -- no back link to the M system
   * @param fspec full path name of the database file
   */
  public static MasicInputStream opent(String fspec) {
    MasicFile f = randomOpen(fspec, READ);
    int x = f.lastError();
    if (x != 0)
      message(67, "opent: " + fspec + " failed, error = " + x);

    // randomOpen always returns a RandomFile, even on failure, so the cast holds.
    return new MasicInputStream((RandomFile)f);
  }

  /**
   * checks and reports the current status of a file.
   *
   * @param fspec full path name of the file
   */
  public static int fileStatus(String fspec) {
    TranslateResult result = translate(fspec);
    if (result.errorno != 0)
      message(51, "fileStatus: " + fspec + ", bad file name");

    Chars filename = new Chars(result.name.length());
    filename.stoc(0, result.name);
    byte[] filedata = new byte[1];

    int newfd = result.server.request('c', filename.bytes(), filedata);
    if (newfd < 0)
      message(52, "fileStatus: " + fspec + ", can not stat");

    // The server answers with one digit character; '3' yields 3.
    return filedata[0] - 0x30;
  }

  /**
   * purge a database file
   * @param fspec full path name of the database file
   * @return 0 -- success; positive values -- error number of the failure
   */
  public static int purge(String fspec) {
    TranslateResult result = translate(fspec);
    if (result.errorno != 0)
      message(44, "purge: " + fspec + ", bad file name");

    Chars filename = new Chars(result.name.length());
    filename.stoc(0, result.name);

    // Failure is returned as a positive error number, not reported.
    int newfd = result.server.request('p', filename.bytes());
    if (newfd < 0) return -newfd;

    return 0;
  }

  /*
   * remove a database file
   * @param fspec full path name of the database file
   */
  public static boolean remove(String fspec) {
    TranslateResult result = translate(fspec);
    if (result.errorno == 0) {
      int newfd = result.server.request('E', result.name.getBytes());
      if (newfd < 0) result.errorno = -newfd;
    }
    // Only these three errors are reported; any other failure just makes the result false.
    if (result.errorno == NOSCHEMA ||
        result.errorno == ERASEFAIL ||
        result.errorno == BADFNAME)
      message(49, "remove: " + fspec + " failed, error = " + result.errorno);
    return result.errorno == 0;
  }

  synchronized private static FileServer getServer(String fhost) {
    int x, n = server.size();
    for (x = 0; x < n; x++) {
      FileServer s = (FileServer) server.elementAt(x);
      // Servers match only on the exact address string.
      if (fhost.compareTo(s.address()) == 0) return s;
    }
    return null;
  }

  synchronized private static FileServer setServer(String fhost) {
    // Checked again under the lock so two threads never open two connections to the same host.
    FileServer result = getServer(fhost);
    if (result != null) return result;
    result = FileServer.connect(fhost);
    // Only a working connection is cached; a failed one is still returned so the caller can read
    // its error.
    if (result.lastError() == 0) server.addElement(result);
    return result;
  }

  private static FileServer fileServer(String fhost) {
    FileServer server = getServer(fhost);
    if (server == null) {
      server = setServer(fhost);
      // A failure is reported, but the server object is still returned.
      if (server.lastError() != 0)
        message(47, "fileServer: " + fhost + " cannot connect, error = "
                                   + server.lastError());
    }
    return server;
  }

  /**
   * gets the time at the given server
   * @param fhost host name of the server
   * @return the server time as a 14 character string
   */
  public static String time(String fhost) {
    byte[] c = new byte[14];
    int r = fileServer(fhost).request('t', null, c);
    if (r < 0)
      message(50, "time: failed, error = " + (-r));
    // On failure the 14 bytes are converted as they stand.
    return new String(c);
  }

  /**
   * echo to the given server
   * @param fhost name of the server
   * @param msg character string
   * @return 0 -- success; otherwise the error number
   */
  public static int echo(String fhost, String msg) {
    FileServer s = getServer(fhost);
    if (s == null) {
      s = setServer(fhost);
      // Connection errors are returned to the caller without being reported.
      if (s.lastError() != 0) return s.lastError();
    }
    int r = s.request('Y', msg.getBytes());
    if (r < 0) return -r;
    return 0;
  }

  /**
   * Removes only the first matching entry; the next lookup for that host connects again.
   */
  synchronized static void removeServer(String fhost) {
    int i, n = server.size();
    for (i = 0; i < n; i++) {
      FileServer s = (FileServer) server.elementAt(i);
      if (fhost.compareTo(s.address()) == 0) {
        server.removeElementAt(i);
        break;
      }
    }
  }
}
