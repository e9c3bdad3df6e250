/*
 * Runs as a dialog that passes its page, background, component and toolbar calls on to the Mwindow
 * it owns. Calls without a page number go to page 0. The do* handlers are empty and act only when
 * a subclass overrides them. Titles pass through M.stou. When the window opens, it either notifies
 * the controller with the dialog's name or comes to the front.
 */
package ellera;

import java.awt.Color;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class Mdialog extends JDialog implements MframeInterface, MviewInterface {

	Mwindow win;
	MController controller;
	
	static final long serialVersionUID = 255102220001L;

	public Mdialog(JFrame owner, boolean modal) {		
		super(owner, modal);
		// Each dialog builds its Mwindow around itself, and the toolbar's clicks reach doToolBar
		// through getWindow.
		win = new Mwindow(this);
	}
	
	public Mdialog(JDialog owner, boolean modal) {		
		super(owner, modal);
		win = new Mwindow(this);
	}
	
	public void doButton(Object cm) { }
	public void doCheckBox(Object cm) { }
	public void doComboBox(Object cm) { }
	public void doDfield(Object cm) { }
	public void doList(Object cm) { }
	public void doNfield(Object cm) { }
	public void doISfield(Object cm) { }
	public void doMarea(Object cm) { }
	public void doMformat(Object cm) { }
	public void doMtable(Object cm) { }
	public void doMtime(Object cm) { }
	public void doMYfield(Object cm) { }
	public void doPassword(Object cm) { }
	public void doRadioButton(Object cm) { }
	public void doTab(Object cm) { }
	public void doTextField(Object cm) { }
	public void doTfield(Object cm) { }
	public void doToolBar(Object cm) { }
	public void doYMfield(Object cm) { }
	public void doMenu(int id) { }
	
	public void setTitle(String title) {
		super.setTitle(M.stou(title));
	}
	
	public void setpage(int pn) {
		win.setpage(pn);
	}
	
	public Mbar setToolBar() {
		return win.setToolBar();
	}
	
	public void background(Color bg) {
		win.background(bg, 0);
	}
	
	public void background(Color bg, int pn) {
		win.background(bg, pn);
	}
	
	public void addcom(JComponent cm) {
		win.addcom(cm, 0);
	}
	
	public void addcom(JComponent cm, int pn) {
		win.addcom(cm, pn);
	}
	
	public void setController(MController controller) {
		this.controller = controller;
	}
	
	public MController getController() {
		return controller;
	}
	
	public Mwindow getWindow() {
		return win;
	}
	
	protected void close() {
		dispose();
	}
	
	/**
	 * This only hides the dialog, so closing it keeps its state and it can be shown again.
	 */
	public void dispose() {
		setVisible(false);
	}
	
	public void processWindowEvent(WindowEvent e) {
		
		int evtid = e.getID();

		// The close box goes through close, and therefore only hides the dialog.
		if (evtid == WindowEvent.WINDOW_CLOSING)
			close();
		
		// With a controller set, opening reports the dialog's component name to it instead of
		// bringing the window forward.
		if  (evtid == WindowEvent.WINDOW_OPENED) {
			if (controller != null)
				controller.actionOccur(getName());
			else
				toFront();
		}
		
		if (evtid == WindowEvent.WINDOW_ACTIVATED)
			repaint();
		
	} // processWindowEvent


	
}
