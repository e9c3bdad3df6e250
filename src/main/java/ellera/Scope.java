package ellera;

import java.io.Serializable;

/**
 * The class defines the search element of a index file and a range index.<br />
 * Default value:<ul>
 * <li>fileName:null<li>lowerBound:null<li>upperBound:null
 * <li>lowerInclusive:true<li>upperInclusive:true<li>exact:true
 * <li>ascend:false(descend)<li>pointer:0<li>keyIndex:0<li>pageSize=0
 * </ul>
 */
public class Scope implements Serializable {

  /** The name of the index file. */
  String fileName=null;
  /** The lower bound's key. */
  String lowerBound=null;
  /** The upper bound's key. */
  String upperBound=null;
  /** Lower bound is inclusive. */
  boolean lowerInclusive=true;
  /** Upper bound is inclusive. */
  boolean upperInclusive=true;
  /** Is used by get method. */
  boolean exact=true;
  /** Used by the page operation. */
  boolean ascend;
  /** Pointer that indicates the piece of data contained in a leaf. */
  long pointer=0;
  /** Used by the page operation. */
  int keyIndex=0;
  /** Used by the page operation. */
  int pageSize=0;

  static final long serialVersionUID = 255108070001L;

  /**
   * Sets the index name.
   * @param name
   */
  public void setFileName(String name){
    fileName=name;
  }

  /**
   * Sets the key index.<br>
   * (0 origin)
   * @param index
   */
  public void setKey(int index){
    keyIndex=index;
  }

  /**
   * Sets the page.
   * @param size page size
   */
  public void setPage(int size){
    pageSize=size;
  }

  /**
   * Sets the lower bounds.
   * @param key key string.
   */
  public void setLower(String key){
    // The one-argument form always makes the lower bound inclusive, replacing any earlier
    // exclusive setting.
    setLower(key,true);
  }

  /**
   * Sets the lower bounds.
   * @param key key string.
   * @param equal true : equal to the key, false : larger than the key.
   */
  public void setLower(String key,boolean equal){
    lowerBound=key;
    // false makes the bound strict, so keys must be larger than the key.
    lowerInclusive=equal;
  }

  /**
   * Sets the upper bounds.
   * @param key key string.
   */
  public void setUpper(String key){
    // The one-argument form always makes the upper bound inclusive, replacing any earlier
    // exclusive setting.
    setUpper(key,true);
  }

  /**
   * Sets the upper bounds.
   * @param key key string.
   * @param equal true : equal to the key, false : smaller than the key.
   */
  public void setUpper(String key,boolean equal){
    upperBound=key;
    // false makes the bound strict, so keys must be smaller than the key.
    upperInclusive=equal;
  }

  /**
   * Sets the get mode.
   * @param equal the exact flag used by the get method.
   */
  public void setExact(boolean equal){
    exact=equal;
  }

  /**
   * Sets the pointer.
   * @param pointer
   */
  public void setPoint(long pointer){
    this.pointer=pointer;
  }

  /**
   * Sets the ascend.
   * @param ascend  true : ascend, false : descend.
   */
  public void setAscend(boolean ascend){
    // Until this is called, ascend stays false, so page operations run descending.
    this.ascend=ascend;
  }
}
