package ellera;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** @doc renders a date given as YYYYMMDD as DD/MM/YYYY, centered.
* <p>
*/
class DateRenderer     extends DefaultTableCellRenderer {
  static final long  serialVersionUID = 255102220001L;
/** Constructor <br>
* Have nothing<br>
* Effect:<ol>
* <li>0 set alignment center
* </ol>
*/
        public   DateRenderer    ()
             {
             setHorizontalAlignment (SwingConstants.CENTER);
}
/**
 * converter from YYYYMMDD to DD/MM/YYYY; empty text is ignored
 * @param s    - cell text.
 */
       public void  setText       (String s)
         {
         // Empty text is passed through unchanged. Any other text needs at least four characters,
         // or substring throws.
         int i = s.length (); if (i <= 0) { super.setText (s); return; }
                 s =  /*    dd     mm      yyyy    */
            s.substring (i-2)+'/'+s.substring (i-4,i-2)+'/'+s.substring (0,i-4);
          super.setText (s);
          }
       }
