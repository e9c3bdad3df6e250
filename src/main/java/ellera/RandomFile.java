package ellera;

/**
 * Class: RandomFile.java<br>
 * Purpose: Provides Random Access Files.<br>
 * <ul>
 * <li>All the methods of MasicFile can be used to perform operations on
 * random access files.
 * <li>The methods described below can also be used.
 * <li>The error number of the last operation on the file is set.<br />
 * Methods return a boolean.<br />
 * true:  successfully completed<br />
 * false: ended abnormally
 * </ul>
 */
public class RandomFile extends MasicFile{
  static final long serialVersionUID = 255108070001L;

  /** the number of the current record */
  long recno;
  /** defined record size */
  int recsize;

  /** SEEK_SET : set pointer from top of file */
  public static final char SEEK_SET='S';
  /** SEEK_CUR : set pointer from current point */ 
  public static final char SEEK_CUR='C';
  /** SEEK_END : set pointer from bottom of file */ 
  public static final char SEEK_END='E';

  /**
   * Only the first RDMBLOCK bytes of fileblock go to the server. The current byte position is an
   * int at offset 2 within them, and every position the server returns is stored back there.
   */
  static final int RDMBLOCK=6;

  RandomFile(){
  }

  public char type(){
    return RANDOM;
  }

  /**
   * Releases the file.
   * @return true : if successfully completed
   *            false: if ended abnormally
   */
  boolean close(){
    // The request is 10 bytes: the 6-byte block followed by the 4-byte timestamp.
    errorno=0;
    Chars sbuff=new Chars(10); int offs=0;
    sbuff.btoc(offs,fileblock.bytes());offs+=RDMBLOCK;
    sbuff.btoc(offs,timestamp);
    int rlen=fsrv.request('B',sbuff.bytes());
    if(rlen<0)
      errorno=-rlen;

    // fsrv is dropped even when the server reports an error, so no later call on this object can
    // reach the server.
    fsrv=null;
    return (errorno==0);
  }

  /**
   * Reads from the current position of the file.<br>
   * On failure -1 is returned and errorno is set.
   * @param buff The file contents are stored.
   * @param offs The beginning of the buff the file is stored(start from 0).
   * @param length The length to read.
   * @return The length actually read.
   */
  int read(byte[] buff,int offs,int length){
    errorno=0;
    // The request is the block (6), the timestamp (4) and the read length as a short (2), giving
    // 12 bytes.
    Chars sbuff=new Chars(12); int snd=0;
    sbuff.btoc(snd,fileblock.bytes());snd+=RDMBLOCK;
    sbuff.btoc(snd,timestamp);snd+=4;
    sbuff.putshort(snd,length); 
    Chars rbuff=new Chars(4);

    int rlen=fsrv.request('H',sbuff.bytes(),rbuff.bytes(),buff,offs,length);
    if(rlen<0){
      errorno=-rlen;return -1;
    }
    // The server returns the position after the read, so the next plain read continues from there.
    fileblock.putint(2,rbuff.getint(0));

    return rlen;
  }

  /**
   * Reads the last of the file.
   * @param buff The file contents are stored.
   * @param offs The beginning of the buff the file is stored(start from 0).
   * @param length The buff length.
   * @return The length actually read.
   */
  int last(byte[] buff,int offs,int length){
    errorno=0;
    // This is the same request as a plain read, but the server reads the last bytes of the file
    // and returns the resulting position.
    Chars sbuff=new Chars(12); int snd=0;
    sbuff.btoc(snd,fileblock.bytes());snd+=RDMBLOCK;
    sbuff.btoc(snd,timestamp);snd+=4;
    sbuff.putshort(snd,length); 
    Chars rbuff=new Chars(4);

    int rlen=fsrv.request('f',sbuff.bytes(),rbuff.bytes(),buff,offs,length);
    if(rlen<0){
      errorno=-rlen;return -1;
    }
    fileblock.putint(2,rbuff.getint(0));

    return rlen;
  }

  int last(byte[] buff){
    return last(buff,0,buff.length);
  }

  int read(byte[] buff){
    return read(buff,0,buff.length);
  }

  /** Reads a whole buffer; sets errorno 29 on end of file and 7 on a short read. */
  private boolean readok(byte[] buff){
    int rlen=read(buff);
    if(rlen==buff.length)
      return true;
    // A negative result keeps the error number already set by read. Zero bytes means no record,
    // and a partial count means a short record.
    if(rlen>=0) errorno=((rlen!=0))?Masic.INCOMPLREAD:Masic.NORECORD;
    return false;
  }

  /**
   * Reads the file.
   * 
   * <br>Search method:<br>
   * <ol>
   * <li>'F' : Reads the top of record.
   * <li>'N' : Reads the next of current record.
   * <li>'P' : Reads the previous of current record.
   * <li>'A' : Reads the bottom of record.
   * </ol>
   * @param buff The file contents are stored.
   * @param mode The search method.
   * @return            true : if successfully completed
   *                      false: if ended abnormally
   */
  boolean read(byte[] buff,char mode){
    errorno=0;
    if(recsize==0){
        errorno=Masic.ZEROLEN;
        return false;
    }
    // Positions are recomputed from recno, not from the stored pointer, so a seek or write in
    // between does not shift record navigation.
    if(mode==ISFIRST){
      fileblock.putint(2,0);
      recno=0;
      if(!readok(buff))
        return false;
    }else if(mode==ISNEXT){
      // recno changes only after a full record is read, so a failed step leaves it as it was even
      // though the stored position has moved. Example: recsize 100 and recno 3 give byte position
      // 400.
      int recpoint=(int)((recno+1)*recsize);
      fileblock.putint(2,recpoint);
      if(!readok(buff))
        return false;
      recno++;
    }else if(mode==ISPREV){
      // There is no record before the first, so this fails without calling the server.
      if(recno==0){
        errorno=Masic.NORECORD;
        return false;
      }
      int recpoint=(int)((recno-1)*recsize);
      fileblock.putint(2,recpoint);
      if(!readok(buff))
        return false;
      recno--;
    }else if(mode==ISLAST){
      int rlen=last(buff);
      if(rlen==0){
        recno=0;
        errorno=Masic.NORECORD;
        return false;
      }else if(rlen<buff.length){
        errorno=Masic.INCOMPLREAD;
        return false;
      }
      // The stored position is the end of the last record. Example: recsize 100 and position 500
      // give recno 4. Any mode other than the four falls through and returns true with nothing
      // read.
      recno=fileblock.getint(2)/recsize-1;
    }
    return true;
  }

  /**
   * Reads record according to the specified record number.
   * @param buff The file contents are stored.
   * @param rno The specified record number(start from 0)
   * @return true : if successfully completed
   *            false: if ended abnormally
   */
  boolean read(byte[] buff,long rno){
    errorno=0;
    if(recsize==0){
        errorno=Masic.ZEROLEN;
        return false;
    }
    // The byte position is held as an int, so rno times recsize must stay below 2^31.
    long rpoint=rno*recsize;
    fileblock.putint(2,(int)rpoint);
    if(!readok(buff))
      return false;

    recno=rno;

    return true;
  }

  /**
   * Gets the current record number.
   * @return The current record number.
   */
  long pointer(){
    errorno=0;
    if(recsize==0){
        errorno=Masic.ZEROLEN;
        return -1;
    }
    return recno;
  }

  boolean rewCurr(byte[] buff){
    return rewCurr(0,buff);
  }

  /**
   * Overwrites current record.
   * @param length Not used(Generality is secured)
   * @param buff Buffer which is stores the file contents.
   * @return true : if successfully completed
   *            false: if ended abnormally
   */
  boolean rewCurr(int length,byte[] buff){
    errorno=0;
    if(recsize==0){
        errorno=Masic.ZEROLEN;
        return false;
    }
    // The length argument is ignored. The whole buffer is written at the start of the current
    // record, and the stored position then moves to the value the write returns.
    int recpoint=(int)(recno*recsize);
    fileblock.putint(2,recpoint);
    write(buff);
    return (errorno==0);
  }

  /**
   * Gets the file-record size.
   * @return The file-record size.
   */
  long fileSize(){
    // With recsize 0 the size is in bytes. Otherwise a trailing partial record is dropped: 250
    // bytes with recsize 100 gives 2.
    long fsize=seek(0L,'E');
    if(errorno!=0)
      return -1;
    return (recsize==0)?fsize:(fsize/recsize);
  }

  long seek(long offset,int position){
    // 0, 1 and 2 map to 'S', 'C' and 'E'. Any other value becomes character 0, which the char form
    // rejects with INVALIDORG.
    char type=0;
    if(0<=position && position<=2)
      type="SCE".charAt(position);
    return seek(offset,type);
  }

  /**
   * Seeks the file pointer.
   * @param position seek from <br>
   * 'S' : top of file<br>
   * 'C' : current point<br>
   * 'E' : bottom of file
   * @param offset Relative position from file pointer.
   * @return current file pointer.
   */
  long seek(long offset,char position){
    errorno=0;
    if("SCE".indexOf(position)<0){
        errorno=Masic.INVALIDORG;
        return -1;
    }
    long recpos;
    // Seeks from the top or the current position only change the local pointer. Only a seek from
    // the end asks the server.
    if(position!=SEEK_END){
      recpos=offset;
      if(position==SEEK_CUR)
        recpos+=fileblock.getint(2);
      fileblock.putint(2,(int)recpos);
      return recpos;
    }
    // The request is the block (6), the timestamp (4), the origin character (1) and the offset as
    // an int (4): 15 bytes.
    Chars sbuff=new Chars(15); int snd=0;
    sbuff.btoc(snd,fileblock.bytes());snd+=RDMBLOCK;
    sbuff.btoc(snd,timestamp);snd+=4;
    sbuff.bytes()[snd]=(byte)position;snd++;
    sbuff.putint(snd,(int)offset);
    Chars rbuff=new Chars(4);

    int rlen=fsrv.request('Z',sbuff.bytes(),rbuff.bytes());
    if(rlen<0){
      errorno=-rlen;return -1;
    }
    recpos=rbuff.getint(0);
    fileblock.putint(2,(int)recpos);

    return recpos;
  }

  /**
   * Sets the semaphore.
   * @return true : if successfully completed
   *            false: if ended abnormally
   */
  boolean lock(){
    errorno=0;
    Chars sbuff=new Chars(6); int snd=0;
    // Only the first two bytes of fileblock are sent here; the position is not.
    sbuff.putshort(snd,fileblock.getshort(0)); snd+=2;
    sbuff.btoc(snd,timestamp);
    // The object is registered with the semaphore before the server is asked, and it stays
    // registered even if the request fails.
    fsrv.semaphore.setLock(this);
    int rlen=fsrv.request('J',sbuff.bytes());
    if(rlen<0)
      errorno=-rlen;

    return (errorno==0);
  }

  /**
   * Releases the semaphore.
   * @return true : if successfully completed
   *            false: if ended abnormally
   */
  boolean release(){
    errorno=0;
    Chars sbuff=new Chars(6); int snd=0;
    sbuff.putshort(snd,fileblock.getshort(0)); snd+=2;
    sbuff.btoc(snd,timestamp);
    int rlen=fsrv.request('X',sbuff.bytes());
    // The registration is cleared after the request, whatever its outcome.
    fsrv.semaphore.resetLock(this);
    if(rlen<0)
      errorno=-rlen;

    return (errorno==0);
  }

  /**
   * Writes the file contents.
   * 
   * File is updated from the position where the current pointer points.
   * @param buff A file contents.
   * @return       true : if successfully completed
   *                        false: if ended abnormally
   */
  boolean write(byte[] buff,int offs,int length){
    errorno=0;
    // The buffer holds the 10-byte header plus the data, so length bytes starting at offs must
    // exist in buff.
    Chars sbuff=new Chars(10+length); int snd=0;
    sbuff.btoc(snd,fileblock.bytes());snd+=RDMBLOCK;
    sbuff.btoc(snd,timestamp);snd+=4;
    sbuff.btoc(snd,length,buff,offs);

    Chars rbuff=new Chars(4);
    int rlen=fsrv.request('V',sbuff.bytes(),rbuff.bytes());
    if(rlen<0)
      errorno=-rlen;
    else fileblock.putint(2,rbuff.getint(0));
    return (errorno==0);
  }

  boolean write(byte[] buff){
    return write(buff,0,buff.length);
  }

  /**
   * Writes the file contents.
   * 
   * File is appended to the back of current pointer.
   * @param buff A file contents.
   * @param offs The beginning of the data in buff.
   * @param length The length of the data to append.
   * @return       true : if successfully completed
   *            false: if ended abnormally
   */
  boolean append(byte[] buff,int offs,int length){
    errorno=0;
    Chars sbuff=new Chars(10+length); int snd=0;
    sbuff.btoc(snd,fileblock.bytes());snd+=RDMBLOCK;
    sbuff.btoc(snd,timestamp);snd+=4;
    sbuff.btoc(snd,length,buff,offs);

    Chars rbuff=new Chars(4);
    // This uses the same layout as write but is sent as 'v'. The returned position replaces the
    // stored one only on success.
    int rlen=fsrv.request('v',sbuff.bytes(),rbuff.bytes());
    if(rlen<0)
      errorno=-rlen;
    else fileblock.putint(2,rbuff.getint(0));
    return (errorno==0);
  }

  boolean append(byte[] buff){
    return append(buff,0,buff.length);
  }
}
