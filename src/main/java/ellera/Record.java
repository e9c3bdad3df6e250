package ellera;

import java.io.Serializable;

/**
 * Each fields of the layout data are stored here.
 */
public class Record implements Serializable{
  static final long serialVersionUID = 255108070001L;

  Chars buffer;
  Layout layout;

  private void message(int no,String msg){
    ErrorBox.trap(no,"Record."+msg);
  }

  /**
   * Gets the field value of the specified name.
   * @param fieldname name of the field.
   * @return Getted field value.
   */
  public String get(String fieldname){
    return get(fieldname,0);
  }

  /**
   * Gets the field value of the specified name and occurrence.
   * @param fieldname name of the field.
   * @param occur 0 origin(Specify 0 when the field to get isn't an array)
   * @return Getted field value.
   */
  public String get(String fieldname,int occur){
    DBField fd=layout.getField(fieldname);
    // occur is checked only against the upper bound.
    if(occur>=fd.occurs()) message(53,"get: index out of bound");
    // Array occurrences sit back to back. Example: field offset 10, length 5 and occur 2 start at
    // byte 20.
    int offset=fd.offset()+occur*fd.length();
    // Numeric fields with a scale are stored without a decimal point. The point is put back before
    // the last scale digits: length 7, scale 2 and "0012345" read as "00123.45".
    if(fd.type()=='N'){
        int size=fd.scale();
        if(size==0)
        return buffer.ctos(offset,fd.length());
        else
        return buffer.ctos(offset,fd.length()-size)+"."+
                   buffer.ctos(offset+fd.length()-size,size);
    }
    return buffer.ctos(offset,fd.length());
  }


  /**
   * Sets the specified data to the record.
   * @param fieldname name of the field.
   * @param content Stored field value.<br>
   * In the case of numeric values,  a zero is added when the length does not satisfy<br>
   * If it is the negative value, the sign is stored in the 1st byte.<br>
   * If there are too many lengths,  the data is not stored.<br>
   * If there is a decimal point, the integer/fraction is separated. An error occurs
   * if the fraction length differs from the field's scale.
   */
  public void set(String fieldname,String content){
    set(fieldname,content,0);
  }

  /**
   * Sets the specified character to the buffer.
   * @param c character
   */
  public void set(char c){
    buffer.fill(c);
  }

  /**
   * Sets the data of each field in accordance the order of a layout.
   * If the field is not enough, the rest remain unchanged.
   * @param values Stored field values.
   */
  public void set(String[] values){
    String[] sets=layout.fieldName();
    // Extra values are ignored, and fields past the last value keep their contents.
    int end=(values.length>sets.length)?sets.length:values.length;
    for(int i=0;i<end;i++)
      set(sets[i],values[i]);
  }

  /**
   * Sets the specified data to the record.
   * @param fieldname name of the field.
   * @param content Stored field value.
   * @param occur 0 origin(Specify 0 when the field to set isn't an array)
   */
  public void set(String fieldname,String content,int occur){
    DBField fd=layout.getField(fieldname);
    if(occur>=fd.occurs()) message(54,"set: index out of bound");
    int size=content.length();
    boolean cset=true;
    char type=fd.type();

    if(type=='N'){
      // depo counts the digits after the point, and size excludes the point. depo must equal the
      // field's scale and size must fit the field length.
      int idx=content.indexOf('.');
      int depo;
      if(idx<0)
        depo=0;
      else{
        size-=1;
        depo=size-idx;
      }
      if(Ms.numeric(content) && depo==fd.scale() && size<=fd.length()){
        int rofs=fd.length();
        int offset=fd.offset()+occur*rofs;
        int ofst=0;
        int padl=rofs-size;
        // A minus sign takes the first byte and counts toward the length. Example: length 6, scale
        // 2 and "-1.25" are stored as "-00125".
        if(content.charAt(0)=='-'){
          buffer.fill(offset++,1,'-');
          ofst++;
          size-=1;
        }
        buffer.fill(offset,padl,'0');
        offset+=padl;
        size=size-depo;
        buffer.stoc(offset,size,
                      content.substring(ofst,ofst+size));
        if(depo>0)
          buffer.stoc(offset+size,depo,
                      content.substring(ofst+size+1,
                                        ofst+size+1+depo));
      }else
        cset=false;
    }else if(size>=fd.scale() && fd.length()>=size){
      // Types 'M' and 'D' also need numeric content. Other types take any text whose length lies
      // between the scale and the field length.
      if(type!='M' && type!='D' || Ms.numeric(content))
        buffer.stoc(fd.offset()+occur*fd.length(),fd.length(),content);
      else cset=false;
    }else cset=false;
    if(cset==false){
      message(55,"set: field "+fieldname+", bad contents :"+content);
    }
  }

  /**
   * Secures the buffer in accordance with the layout.
   */
  public void setBuffer(){
    int bufSize=layout.size();
    buffer=new Chars(bufSize);
  }

  /**
   * Sets the layout.
   * @param lay layout
   */
  public void setLayout(Layout lay){
    layout=lay;
  }

  /**
   * Copies the buffer and layout.
   * @return Instance of the Record class.
   */
  public Record copy(){
    if(layout==null) message(56,"copy: null layout");
    Record rec=new Record();
    // The layout is shared, while the buffer bytes are copied into a new buffer.
    rec.layout=layout;
    byte[] bytes=buffer.bytes();
    rec.buffer=new Chars(bytes.length);
    rec.buffer.btoc(0,bytes);
    return rec;
  }

  /**
   * Compares the definition of each record field.
   * @param rec record
   * @return true: If equal, false : if not equal
   */
  public boolean match(Record rec){
    if(layout==null || rec.layout==null)
      return false;
    // Fields are compared position by position on type, length, offset and occurs. Names and scale
    // are not compared.
    int size=layout.fieldCount();
    if(size!=rec.layout.fieldCount()) return false;
    int i=0;
    while(i<size){
      DBField fd1=(DBField)layout.list.elementAt(i);
      DBField fd2=(DBField)rec.layout.list.elementAt(i);
      if(fd1.type()!=fd2.type() || fd1.length()!=fd2.length() ||
         fd1.offset()!=fd2.offset() || fd1.occurs()!=fd2.occurs()) break;
      i++;
    }
    return (i==size);
  }

  /**
   * Simply copies the content of the buffer.
   * For copies, the second record buffer must be the same size.
   * Therefore, the match method is used whether it agrees or not.
   * @param rec Copy destination
   */
  public void copyTo(Record rec){
    if(!match(rec)) message(57,"copyTo: unequal field");
    byte[] cop=rec.buffer.bytes();
    byte[] orig=buffer.bytes();
    // Every byte of this buffer is copied, so the target buffer must be at least as long.
    for(int i=orig.length-1;i>=0;i--) cop[i]=orig[i];
  }

  /**
   * Stores bytes in the buffer.
   * @param bytes The contents of the file.
   */
  public void putBytes(byte[] bytes){
    byte[] cur=buffer.bytes();
    if(cur.length!=bytes.length) message(58,"putBytes: unequal length");
    for(int i=cur.length-1;i>=0;i--) cur[i]=bytes[i];
  }

  /**
   * Obtains the contents of the buffer.
   * @return The contents of the buffer.
   */
  public byte[] getBytes(){
    return buffer.bytes();
  }

  /**
   * Obtains the layout.
   * @return The layout.
   */
  public Layout layout(){
    return layout;
  }

}
