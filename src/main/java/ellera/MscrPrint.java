/*
 * Modal print-options dialog: panel_0 lays out the widgets, then createScreen stores the caller's
 * zero-based page range and current page, preselects range mode and shows the dialog.
 * doRadioButton switches between printing the current page and a typed range, and doButton checks
 * the copies and pages, storing the choice in selFr, selTo, copies and skip before disposing.
 * Callers read the result through the accessors; selFr stays -1 when the dialog is cancelled or
 * left without a valid Ok.
 */
package ellera;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

class MscrPrint extends Mdialog {

	JLabel    	lbP;
	ButtonGroup 	pSelect;
	JRadioButton    	rdOne;
	JLabel    	lbf;
	Nfield    	nbFr;
	JLabel    	lbTo;
	Nfield    	nbTo;
	JButton    	btOk;
	JButton    	btCancel;
	/**
	 * Placed behind the two radio buttons; createScreen clears its text and gives it an etched
	 * border so it frames them.
	 */
	JLabel    	lb;
	JLabel    	lbPrint;
	Nfield        	nbCopy;
	JLabel    	nbChut;
	JCheckBox    	ckSkip;
	JRadioButton   	rdRange;
	static final long serialVersionUID = 255102220001L;

	void panel_0() {
		lbP = new JLabel("พิมพ์ออกเครื่องพิมพ์");
		lbP.setBounds(20,1,121,30);
		lbP.setName("lbP");
		addcom(lbP, 0);

		pSelect = new ButtonGroup();
		rdOne = new JRadioButton("หน้าปัจจุบัน");
		pSelect.add(rdOne);
		rdOne.setBounds(31,39,100,30);
		rdOne.setName("rdOne");
		addcom(rdOne, 0);

		lbf = new JLabel("จากหน้า");
		lbf.setBounds(22,110,58,28);
		lbf.setName("lbf");
		addcom(lbf, 0);

		nbFr = new Nfield(0);
		nbFr.setBounds(86,109,48,28);
		nbFr.setName("nbFr");
		addcom(nbFr, 0);

		lbTo = new JLabel("ถึงหน้า");
		lbTo.setBounds(33,138,48,28);
		lbTo.setName("lbTo");
		addcom(lbTo, 0);

		nbTo = new Nfield(0);
		nbTo.setBounds(86,139,48,28);
		nbTo.setName("nbTo");
		addcom(nbTo, 0);

		btOk = new JButton("Ok");
		btOk.setBounds(5,240,64,30);
		btOk.setName("btOk");
		addcom(btOk, 0);

		btCancel = new JButton("Cancel");
		btCancel.setBounds(72,240,82,30);
		btCancel.setName("btCancel");
		addcom(btCancel, 0);

		lb = new JLabel("-");
		lb.setBounds(21,32,120,74);
		lb.setName("lb");
		addcom(lb, 0);

		lbPrint = new JLabel("พิมพ์");
		lbPrint.setBounds(44,168,35,29);
		lbPrint.setName("lbPrint");
		addcom(lbPrint, 0);

		nbCopy = new Nfield(0);
		nbCopy.setBounds(86,168,32,30);
		nbCopy.setName("nbCopy");
		addcom(nbCopy, 0);

		nbChut = new JLabel("ชุด");
		nbChut.setBounds(120,167,25,31);
		nbChut.setName("nbChut");
		addcom(nbChut, 0);

		ckSkip = new JCheckBox("พิมพ์เว้นหน้า");
		ckSkip.setBounds(34,202,102,32);
		ckSkip.setName("ckSkip");
		addcom(ckSkip, 0);

		rdRange = new JRadioButton("ระบุหน้า");
		pSelect.add(rdRange);
		rdRange.setBounds(31,70,100,28);
		rdRange.setName("rdRange");
		addcom(rdRange, 0);
		setBounds(272,198,169,303);
	}

	/**
	 * Pages are held zero-based: fromPage, toPage and currPage come from the caller, while selFr
	 * and selTo hold only the accepted choice.
	 */
	int selFr, selTo, copies, fromPage, toPage, currPage;
	boolean skip;
	/**
	 * 0 while printing only the current page, 1 while printing a typed range.
	 */
	int type;
	
	MscrPrint(JFrame frame, int from, int to, int page) {
		super(frame, true);
		selFr = selTo = -1;
		copies = 1;
		type = 0;
		createScreen(from, to, page);
	}

	MscrPrint(JDialog dialog, int from, int to, int page) {
		super(dialog, true);
		selFr = selTo = -1;
		copies = 1;
		type = 0;
		createScreen(from, to, page);
	}
	
	void createScreen(int from, int to, int page) {
		setTitle("MscrPrint");
		panel_0();
		fromPage = from;
		toPage = to;
		currPage = page;
		lb.setText("");
		lb.setBorder(BorderFactory.createEtchedBorder());
		getRootPane().setDefaultButton(btOk);
		nbCopy.setText("1");
		rdRange.setSelected(true);
		// setSelected alone does not run doRadioButton, so it is called here to fill and enable
		// the range fields for the starting mode.
		doRadioButton(rdRange);
		setVisible(true);
	}
	
	public int fromPage() { return selFr; }
	public int toPage() { return selTo; }
	public int copies() { return copies; }
	public boolean skip() { return skip; }
	
	public void doRadioButton(Object o) {
		if (o.equals(rdOne)) {
			ckSkip.setSelected(false);
			ckSkip.setEnabled(false);
			nbTo.setEnabled(false);
			nbFr.setEnabled(false);
			// The fields show one-based numbers, so current index 4 appears as page 5 in both
			// boxes.
			nbTo.setText(M.itoc(currPage+1));
			nbFr.setText(M.itoc(currPage+1));
			type = 0;
		} else {
			nbTo.setEnabled(true);
			nbFr.setEnabled(true);
			ckSkip.setEnabled(true);
			nbFr.setText(M.itoc(fromPage+1));
			nbTo.setText(M.itoc(toPage+1));
			type = 1;
		}
	}

	public void doButton(Object o) {
		// Cancel leaves selFr at -1, which the caller treats as nothing to print.
		if (o.equals(btCancel)) { dispose(); return; }
		copies = M.ctoi(nbCopy.getText());
		// Zero copies or more than 500 are refused, and focus goes back to the copies field
		// without closing.
		if ((copies == 0) || (copies > 500)) {
			Msg.msg(this, M.mapt("0eo;o=6fmuj0trb,rNw,j5^d9hv'"));
			nbCopy.requestFocus();
			return;
		}
		// In current-page mode doRadioButton has already cleared and disabled the checkbox, so
		// skip ends up false there.
		skip = ckSkip.isSelected();
		if (type == 0) {
			selTo = selFr = currPage;
			dispose();
			return;
		}
		// Typed numbers go back to zero-based indices; with a range of 0 to 9, typing 3 gives n =
		// 2, which passes.
		int n = M.ctoi(nbFr.getText()) - 1;
		int t = M.ctoi(nbTo.getText()) - 1;
		// Each end must lie inside the caller's range; the two ends are not compared, so a
		// descending choice is passed on as typed.
		if ((n < fromPage) || (n > toPage)) {
			Msg.msg(this, M.mapt("sohkw,jvp^j.o=j;'"));
			nbFr.requestFocus();
			return;
		}
		if ((t < fromPage) || (t > toPage)) {
			Msg.msg(this, M.mapt("sohkw,jvp^j.o=j;'"));
			nbTo.requestFocus();
			return;
		}
		selFr = n;
		selTo = t;
		dispose();
	}
	
}
