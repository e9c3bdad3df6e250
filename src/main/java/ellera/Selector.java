package ellera;

import ellera.rte.Result;
import ellera.rte.Task;

//--------------------------------------------------------------------------------
// Selector is a query/selection stream with page-by-page viewing capability.
// Request for the next page of records relative from the pointer of
// previous query.
//--------------------------------------------------------------------------------

public class Selector implements Task
{
  static final long serialVersionUID = 255108070001L;

  /**
   * Anything but a Scope gives a code-1 result with a message, and any exception becomes a code-1
   * result carrying its message.
   */
  public Result execute (Object obj)
  {
    try {
      if (!(obj instanceof Scope))
        return new Result("Invalid Parameter : ellera.Scope required", 1);

      Scope scope = (Scope)obj;

      setFile ( Masic.opens (scope.fileName) );      // file
      setKey (scope.keyIndex);              // selecting key
      setPage (scope.pageSize);             // page size
      setExact (scope.exact);               // exact range
      setAscend (scope.ascend);             // result order
      setLower (scope.lowerBound,           // lower bound
                scope.lowerInclusive);
      setUpper (scope.upperBound,           // upper bound
                scope.upperInclusive);
      // A pointer of 0 starts a fresh selection from the bounds; any other value continues after
      // the record at that pointer.
      if (scope.pointer != 0L)              // initial offset
        setPoint (scope.pointer);

      Mvector mv = nextPage();
      if (mv.isEmpty ())                    // end-of-file
        return new Result (null, 0);

      // +++ inserting the current pointer into head of vector
      mv.insertElementAt (new Long (point), 0);

      // Element 0 is the pointer of the last record returned, or -1 when the range is used up.
      // Passing it back as scope.pointer gives the next page, and -1 then yields a null result.
      return new Result (mv, 0);
    }
    catch (Exception e) {
      return new Result (e.getMessage (), 1);
    }
  } // execute

  // definition of segments and positions
  private final int PST = 0;      // segment position
  private final int LEN = 1;      // segment length

  private Mrecord file = null;    // file importing to be select from
  private int key = 0;            // selecting key
  private int page = 0;           // page size tobe shown
  /**
   * Holds the pointer of the last record put on a page, or -1 once the range is exhausted.
   */
  private long point = 0L;        // point of next record
  private String lkey = null;     // key bounds
  private String ukey = null;     // key bounds
  private boolean incL = true;    // include boundries
  private boolean incU = true;    // include boundries
  private boolean exact = true;   // exact length of key
  private boolean first = true;   // first time selection

  // result records' ascending order
  private boolean ascend = true;

  // preparation
  // these set* will not effect point pointer
  //
  //                 [  )  ]        current key value
  //                 --+--+--
  // ascending  get= [                next record valid if exceed ]
  // descending get=        )         next record valid if exceed [

  private int[][] kseg = null;

  //--------------------------------------------------------------------------------
  // call to reset selecting pointer
  //--------------------------------------------------------------------------------

  public void reset ()
  { first = true; }

  //--------------------------------------------------------------------------------
  // call to set file to select from
  //--------------------------------------------------------------------------------

  public void setFile (Mrecord file)
  { this.file = file; reset (); }

  //--------------------------------------------------------------------------------
  // call to set selecting key
  //--------------------------------------------------------------------------------

  public void setKey (int key)
  { this.key = key; reset (); }

  //--------------------------------------------------------------------------------
  // call to set page size
  //--------------------------------------------------------------------------------

  public void setPage (int page)
  { this.page = page; reset (); }

  //--------------------------------------------------------------------------------
  // call to set exact
  //--------------------------------------------------------------------------------

  public void setExact (boolean exact)
  { this.exact = exact; reset (); }

  //--------------------------------------------------------------------------------
  // call to set ascending or decending
  //--------------------------------------------------------------------------------

  public void setAscend (boolean ascend)
  { this.ascend = ascend; reset (); }

  //--------------------------------------------------------------------------------
  // call to set lower query partial key string
  //--------------------------------------------------------------------------------

  public void setLower (String lkey, boolean incL)
  { this.lkey = lkey; this.incL = incL; reset (); }

  //--------------------------------------------------------------------------------
  // call to set upper query partial key string
  //--------------------------------------------------------------------------------

  public void setUpper (String ukey, boolean incU)
  { this.ukey = ukey; this.incU = incU; reset (); }

  //--------------------------------------------------------------------------------
  // set the record pointer to continue the selection from
  //--------------------------------------------------------------------------------

  private void setPoint (long point)
  { this.point = point; first = false; }

  //--------------------------------------------------------------------------------
  // return Vector of records to the next page-of-records of previous selection
  //--------------------------------------------------------------------------------

  public Mvector nextPage ()
  {
    if (point == -1L)
      return new Mvector ();

    if (file == null)
      ErrorBox.trap (59, "Selector.nextPage: file is null");

    Mvector mv = new Mvector ();
    // Must run before any inBound call: it selects the index and rebuilds kseg, which inBound
    // reads.
    Chars [] key = setKey ();       // partial key bounds
    // Ascending reads toward the upper bound, so only that bound is checked; descending checks
    // only the lower one.
    Chars rbound = ascend ? key [1] : key [0];      // relavant bound
    int i = 0;
    boolean result = false;         // check-file.next result

    if (first) {                    // 1st time selection
      if (ascend) {
        result = 
            incL ? file.equalGreat (key[0].ctos ()) :
                   file.great      (key[0].ctos ());
      }
      else {    // descending
        // For an inclusive descending start, position on the first key above the upper bound and
        // step back one. If no such key exists, start from the last record.
        result = 
            incU ? ( file.great (key[1].ctos ()) ?
                       file.previous () : file.last () ) : 
                   file.less (key[1].ctos ());
      }
    }
    else {                          // re-entry frame
      // Re-entry repositions on the last returned record, which must still exist and still be in
      // range, and then steps past it.
      if (!file.direct (point) ||                                 // jumping anomaly
          !inBound (file.copy (), rbound))
        ErrorBox.trap (60, "มีการเปลี่ยนแปลงข้อมูล");

      if (ascend)
        result = file.next ();
      else    // descending
        result = file.previous ();
    }

    // Stops at page size, at end of file, or at the first record outside the bound.
    for (i = 0; result && i < page && inBound (file.copy (), rbound); ) {
      i ++;
      mv.addElement (file.copy ().getBytes ()); 
      point = file.pointer ();
      result = ascend ? file.next () : file.previous ();
    }

    // Also set when the page is exactly full and nothing valid follows, so the next call returns
    // empty without reading.
    if (!result || !inBound (file.copy (), rbound)) // end-of-file
      point = -1L;

    first = false;
    return mv;
  } // Selector.nextPage

  //--------------------------------------------------------------------------------
  // determine whether the end of result is reached
  //--------------------------------------------------------------------------------

  public boolean endOfResult ()
  { return point == -1L; }

  //--------------------------------------------------------------------------------
  // CAUTION: record segment layout must begin with assigned key !!!
  //--------------------------------------------------------------------------------

  private boolean inBound (Record frame, Chars rbound)
  {
    // Lower/Upper=   [   ]  + 1   overlapped segments
    // effectiveness= [ )    + 1
    //                    [  )
    //                    [  ]
    //                     (   ]
    //                       (  ]
    //          frame=  [   ]   = 0

    int cmp = 0;
    int p = 0;
    byte [] ba = frame.getBytes ();

    // The bound is the key segments laid end to end. p walks the bound, while PST gives each
    // segment's offset in the record bytes.
    for (int i = 0; i < kseg.length; i ++) {
      cmp = rbound.cmp (p, kseg [i][LEN], ba, kseg [i][PST]);
      if (cmp != 0)
        break;          // the first unequal segment decides

      p += kseg [i][LEN];
    }

      // cmp is the bound against the record, and 0 means every segment was equal. Ascending keeps
      // cmp > 0, or cmp == 0 when incU; descending keeps cmp < 0, or cmp == 0 when incL.
      if (ascend) {             // ascending 
        if (incU) {
          if (cmp < 0)
            return false;       // point = NULL
        }
        else {
          if (cmp <= 0)
            return false;       // ">" must be included in boundries
        }
      }
      else {                    // descending 
        if (incL) {
          if (cmp > 0)
            return false;       // "<" must be included in boundries
        }
        else {
          if (cmp >= 0)
            return false;       // ">=" must be included in boundries
        }
      }

    return true;
  } // Select.inBound

  //--------------------------------------------------------------------------------
  // return lower/upper key of string [low, high]
  //--------------------------------------------------------------------------------

  private Chars [] setKey ()
  {
    // Page 0 means 1984 / recordSize records, e.g. a record size of 100 gives 19 per page.
    if (page == 0)
      page = 1984 / file.recordSize ();

    file.start (key);

    IsamFile ik = (IsamFile) file.file ();

    int len = 0, sc = ik.segmentCount ();
    kseg = new int [sc][2];
    for (int i = 0; i < sc; i ++)
    {
      kseg [i][PST] = ik.segmentPosition (i);
      kseg [i][LEN] = ik.segmentLength   (i);
      len += ik.segmentLength (i);
    }

    Chars low = new Chars (len);
    Chars high = new Chars (len);

    // With exact, both bounds are padded with spaces, so a key must equal the given string
    // followed by spaces. Otherwise the 0 and 255 fillers make the strings act as prefixes: a
    // lower key of "AB" alone covers every key starting with "AB".
    if (exact) {
      low.fill (' ');
      high.fill (' ');
    }
    else {
      low.fill ((char) 0);
      high.fill ((char) 255);
    }

    // With only a lower key, both bounds use the same string. These assignments stay in the fields
    // for later calls.
    if (ukey == null)
      ukey = lkey;
    if (lkey == null)
      lkey = "";

    // string truncation
    if (lkey.length () > len)
      lkey = lkey.substring (0, len);
    if (ukey.length () > len)
      ukey = ukey.substring (0, len);

    // ASCIIs
    low.stoc (0, lkey);
    high.stoc (0, ukey);

    return new Chars [] { low, high };
  } // Selector.setKey

} // Selector
