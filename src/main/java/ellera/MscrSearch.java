/*
 * Modal go-to-page dialog: createScreen stores the allowed zero-based range and the skip flag and
 * shows the entry field, and doButton checks the typed page before storing it for pageNo. page
 * stays -1 when the dialog is cancelled.
 */
package ellera;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

class MscrSearch extends Mdialog {

	JLabel    	lbPage;
	Nfield        	nbPage;
	JButton    	btOk;
	JButton    	btCancel;

	void panel_0() {
		lbPage = new JLabel("พลิกไปหน้า");
		lbPage.setBounds(32,11,72,29);
		lbPage.setName("lbPage");
		addcom(lbPage, 0);

		nbPage = new Nfield(0);
		nbPage.setBounds(106,11,54,28);
		nbPage.setName("nbPage");
		addcom(nbPage, 0);

		btOk = new JButton("Ok");
		btOk.setBounds(20,50,83,30);
		btOk.setName("btOk");
		addcom(btOk, 0);

		btCancel = new JButton("Cancel");
		btCancel.setBounds(107,50,84,30);
		btCancel.setName("btCancel");
		addcom(btCancel, 0);
		setBounds(240,199,221,117);
	}	
	
	int page, toPage, fromPage;
	boolean skipPage;
	static final long serialVersionUID = 255102220001L;
	
	MscrSearch(JFrame frame, int from, int to, boolean skip) {
		super(frame, true);
		page = -1;
		createScreen(from, to, skip);
	}
	
	MscrSearch(JDialog dialog, int from, int to, boolean skip) {
		super(dialog, true);
		page = -1;
		createScreen(from, to, skip);
	}
	
	void createScreen(int from, int to, boolean skip) {
		setTitle("Page Selection");
		panel_0();
		toPage = to;
		fromPage = from;
		skipPage = skip;
		getRootPane().setDefaultButton(btOk);
		nbPage.requestFocus();
		setVisible(true);
	}

	int pageNo() { return page; }

	public void doButton(Object o) {
		if (o.equals(btCancel)) { dispose(); return; }
		// The one-based entry becomes zero-based, so typing 1 gives index 0.
		int n = M.ctoi(nbPage.getText()) - 1;
		if ((n < fromPage) || (n > toPage)) {
			Msg.msg(this, M.mapt("g]-sohkw,j5^d9hv'"));
			nbPage.requestFocus();
			return;
		}
		// When alternate pages are shown, only indices with the same parity as fromPage are
		// reachable; from index 0, typing 4 gives n = 3, which is refused.
		if (skipPage && ((fromPage %2) != (n %2))) {
			Msg.msg(this, M.mapt("sohkouhg;ho;ii8 f^w,jwfh"));
			nbPage.requestFocus();
			return;
		}
		page = n;
		dispose();
	}
	
}
