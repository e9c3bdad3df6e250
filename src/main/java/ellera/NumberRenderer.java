package ellera;

import javax.swing.table.DefaultTableCellRenderer;

class NumberRenderer extends DefaultTableCellRenderer{ // for sheetTable
	static final long serialVersionUID=255102220001L;
	public NumberRenderer(){
		super();
		setHorizontalAlignment(RIGHT);
	}
	public void setText(String str){
		// Empty text is set as is, without going through M.edits.
		if(str.length()<=0){
			super.setText(str); // clear text left over from the previous cell
			return;
		}
		super.setText(M.edits(str));
	}
}
