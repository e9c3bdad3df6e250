package ellera;

import javax.swing.table.DefaultTableCellRenderer;

/**
  Render a YYMM text string in a table cell in the format YY/MM.

*/

class YMfieldRenderer extends DefaultTableCellRenderer {
    static final long serialVersionUID = 255102220001L;

public YMfieldRenderer() {
  setHorizontalAlignment(CENTER);
}

public void setText(String str) {
  // Values shorter than four chars are shown as they are. Otherwise only the first four are shown,
  // as YY/MM.
  if (str.length() < 4) { super.setText(str); return; }
  super.setText(str.substring(0, 2) + '/' + str.substring(2, 4));
}

}
