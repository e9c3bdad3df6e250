package ellera;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

//---------------------------------------------------------------------------------
//	MM/YY format is created only for display purpose. Therefore,
//	value must be stored as YYYYMM or YYMM format.
//---------------------------------------------------------------------------------
class
MYfieldRenderer extends DefaultTableCellRenderer {
	static final long serialVersionUID = 255102220001L;

public
MYfieldRenderer() {
	super();
	setHorizontalAlignment(SwingConstants.CENTER);
}

public void
setText(String s) {
	int len;

	if ((len = s.length()) <= 0) {
		super.setText(s);
		return;
	}
	// A stored YYYYMM or YYMM value shows with its last two digits first, e.g. "202503" as
	// "03/2025" and "2503" as "03/25".
	super.setText(s.substring(len - 2) + "/" + s.substring(0, len - 2));
}

}
