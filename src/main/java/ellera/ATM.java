package ellera;

import javax.swing.table.AbstractTableModel;

/**
Adds utility functions such as 'appendRow', 'insertRow', 'deleteRow'
to the data model of a table.
*/
public class ATM extends AbstractTableModel {
  static final long  serialVersionUID = 255108070001L;
  /** @doc Table data vector of vectors */
  Mvector    rdata = new Mvector();
  /** @doc Table column names-headers */
  String[]    head;
  /** @doc True if indexed cell may be edited */
  boolean[]   cell;
  /**
  @doc  Constructor: create a table model with pre-defined column headers.
  Have:
  <ol>
  <li> String[] - column headers/names
  </ol>
  Effect:
  <ol>
  <li>0 init column header names
  </ol>
  */
  public ATM   (String[] s)      {head = s;}
  /** @doc  Override: return row count  */
  public int  getRowCount()                   {return (rdata.size());}
  /** @doc  override: return column count */
  public int  getColumnCount()                {return (head.length);}
  /** @doc  Return column name for 'col' */
  public String   getColumnName (int col)     {return (head[col]);}
  /** @doc  Return editable status, if index not out of range */
  public boolean  isCellEditable (int row,int col)
  {
      // Negative indexes are refused before the cell array is used; the row index is never checked
      // against the row count.
      if (row<0 || col < 0) return (false);
      // Until setEditable has been called, no cell is editable.
      if (cell == null || cell.length ==0) return (false);
      return (cell[col]);
  }
  /** @doc  Return value at position [row,col] */
  public Object  getValueAt   (int row, int col)
  {
      // Each element of rdata is a row held as an Mvector; col must lie within that row.
      return (((Mvector)(rdata.get(row))).get(col));
  }
  /**
  @doc  Set/overwrite value at table position [row,col].
  Have:
  <ol>
  <li> Object    - value: int,float,etc.
  <li> int       - row
  <li> int       - col
  </ol>
  Rows beyond the last one are ignored; col is not checked.<br>
  Effect:
  <ol>
  <li>0 overwrite value in row vector of rdata at position row
  <li>1 fireTableCellUpdated (row,col)
  </ol>
  */
  public void setValueAt(Object v, int row, int col)
  {
      // A row at or past the end is ignored, so a value set on a missing row is dropped without an
      // event.
      if (row >= rdata.size()) return;
      Mvector t = ((Mvector)(rdata.get(row)));
      t.set (col,v);
      rdata.set (row,t);
      fireTableCellUpdated (row,col);
  }
  /** @doc  Return class of first valid (r=0) row col */
  public Class<?> getColumnClass (int col)
  {
      // The column class comes from row 0 only; an empty table or a null first cell gives
      // Object.class.
      if (rdata.isEmpty() || ((Mvector) rdata.get(0)).get(col) == null) return Object.class;
      return (((Mvector) rdata.get(0)).get(col).getClass());
  }
  /**
  @doc  Set editable cell attribute vector- called once (externally).
  Have:
  <ol>
  <li> boolean[] - editable booleans
  </ol>
  Effect:
  <ol>
  <li>0 init member 'cell', copy of input
  </ol>
  */
  public void setEditable (boolean[] ba)
  {
      // The array is sized only by the first call; later calls copy into that same array.
      if (cell == null)  cell = new boolean[ba.length];
      for (int r=0; r<ba.length; r++) {cell[r] = ba[r];}
  }
  /**
  @doc  Create a new row in the table from an Mvector.
  Have:
  <ol>
  <li> Mvector - row values
  </ol>
  Effect:
  <ol>
  <li>0 append values in Mvector to rdata vector of vector
  <li>1 fire TableRowsInserted with appropriate index.
  </ol>
  */
  public void appendRow (Mvector stp)
  {
      // An empty row is not added. The row vector is new, but its elements are the caller's
      // objects.
      int ii = stp.size();  if (ii == 0) return;
      Mvector inp = new Mvector();
      for (int r=0; r<ii; r++)     inp.add (stp.get(r));
      rdata.add (inp);
      // The new row is always last, at index size-1.
      fireTableRowsInserted (rdata.size()-1, rdata.size()-1);
  }
  /**
  @doc Insert an Mvector at arbitrary row-position in the matrix
  Have:
  <ol>
  <li> int          - row to be inserted
  <li> Mvector      - row data
  </ol>
  Effect:
  <ol>
  <li>0 insert data in 'rdata' vector at indexed position
  <li>1 fire TableRowsInserted with appropriate index
  </ol>
  */
  public void insertRow (int row, Mvector stp)
  {
      // row equal to the row count appends at the end; a larger row is ignored.
      if (row > rdata.size()) return;
      int ii = stp.size();   if (ii == 0) return;
      Mvector inp = new Mvector();
      for (int r=0; r<ii; r++)     inp.add (stp.get(r));
      rdata.add (row,inp);
      fireTableRowsInserted (row,row);
  }
  /**
  @doc  Delete row from table.
  Have:
  <ol>
  <li>int - row to delete.
  </ol>
  Effect:
  <ol>
  <li>0 remove row from rdata
  <li>1 fire TableRowsDeleted with appr index.
  </ol>
  */
  public void deleteRow (int row)
  {
      // There is no range check here, unlike the other row methods.
      rdata.remove(row);
      fireTableRowsDeleted (row,row);
  }
  /**
  @doc  Update entire content of a row
  Have:
  <ol>
  <li> int         - ta row
  <li> Mvector     - new row-data
  </ol>
  Effect:
  <ol>
  <li>0 update the rdata vector of vectors at position row with data
  <li>1 fire TableRowsUpdated with appropriate row-index
  </ol>
  */
  public void updateRow (int row, Mvector stp)
  {
      if (row >= rdata.size()) return;
      if (stp.size()  ==    0) return;
      // Unlike appendRow and insertRow, stp itself is stored, so later changes the caller makes to
      // it reach the table without an event.
      rdata.set (row,stp);
      fireTableRowsUpdated (row,row);
  }
  /**
  @doc  Get row from table
  Have:
  <ol>
  <li> int         - Table row
  </ol>
  Return:
  Mvector holding the row-data, null if row beyond the last one.
  */
  public Mvector getRow (int i)
  {
      // Only the upper bound is checked.
      if (i >= rdata.size())   return null;
      return ((Mvector) rdata.get (i));
  }
}
