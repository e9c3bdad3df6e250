/*
 * Builds and drives one window's content pane: a BorderLayout whose centre is a CardLayout
 * container of null-layout JPanels, with an optional tool bar at the top. addcom puts components
 * on a page, creating pages up to the requested index on demand, and attaches shared action or
 * list-selection handlers by component type. Each event first reaches the window's matching
 * method, then, when the window has a controller, actionOccur with the component's name. setpage
 * switches the visible page using the same card key built when the page was added.
 */
package ellera;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class Mwindow {

	/**
	 * Index of the page last shown by setpage.
	 */
	private int activePage;
	/**
	 * tpane is the window's content pane; cpane is the card container placed at its centre.
	 */
	private Container tpane, cpane;
	private CardLayout card;
	/**
	 * Page targeted by the latest addcom or background call; addScroll adds to it.
	 */
	private JPanel panel;
	private Mbar toolBar;
	private ActionHandler actionhandler;
	private ListHandler listhandler;
	private MframeInterface win;
	static final long serialVersionUID = 255102220001L;

	Mwindow(MframeInterface win) {
		this.win = win;
		// The panes must exist before any page, tool bar or component is added.
		setPane();
	}

	void setpage(int index) {
		if (index < 0)
			return;
		// Indexes beyond the pages created so far are ignored, and activePage stays unchanged.
		if (index < cpane.getComponentCount()) {
			// This card key must match the one getpanel builds when adding the page.
			card.show(cpane, M.setlen(M.itoc(index), 2));
			activePage = index;
		}
	}

	Mbar setToolBar() {
		toolBar = new Mbar();
		toolBar.setParent(win);
		tpane.add(toolBar, "North");
		return toolBar;
	}

	void background(Color color, int index) {
		// index must be 0 to 24, since getpanel returns null outside that range.
		panel = getpanel(index);
		panel.setBackground(color);
	}

	/**
	 * Pages use no layout manager, so the scroll pane copies the component's size and location,
	 * which must be set before addcom.
	 */
	private void addScroll(JComponent com) {
		Mclip.listen(com);
		JScrollPane scroll = new JScrollPane(com);
		scroll.setSize(com.getWidth(), com.getHeight());
		scroll.setLocation(com.getX(), com.getY());
		panel.add(scroll);
	}

	void addcom(JComponent com, int index) {
		panel = getpanel(index);
		// Lists, tables and text areas are kept off the page here and added inside a scroll pane
		// further down.
		if (!(com instanceof JList) && !(com instanceof Mtable) && !(com instanceof JTextArea) && !(com instanceof Marea)) {
			panel.add(com);
		}
		// Branch order matters. The custom field types are tested before JTextField, and the
		// no-listener text branch comes before JComboBox, so a class matching both takes the
		// earlier branch.
		if (com instanceof JButton) {
			((JButton) com).addActionListener(getActionHandler());
		} else if (com instanceof Dfield || com instanceof MYfield || com instanceof YMfield || com instanceof Tfield || com instanceof ISfield || com instanceof Nfield || com instanceof Mtime || com instanceof Mformat) {
			Mclip.listen(com);
		} else if (com instanceof JCheckBox) {
			((JCheckBox) com).addActionListener(getActionHandler());
		} else if (com instanceof JPasswordField || com instanceof JTextField || com instanceof TComboBox) {
			// テキスト入力系にはリスナーを付けない
		} else if (com instanceof JComboBox) {
			((JComboBox) com).addActionListener(getActionHandler());
		} else if (com instanceof JRadioButton) {
			((JRadioButton) com).addActionListener(getActionHandler());
		} else if (com instanceof JList) {
			addScroll(com);
			((JList) com).addListSelectionListener(getListHandler());
		} else if (com instanceof JList) {
			addScroll(com);
			((JList) com).addListSelectionListener(getListHandler());
		} else if (com instanceof Marea || com instanceof Mtable) {
			addScroll(com);
		}
	}

	private void setPane() {
		// win must be a JFrame or a JDialog, or the cast fails.
		if (win instanceof JFrame)
			tpane = ((JFrame) win).getContentPane();
		else
			tpane = ((JDialog) win).getContentPane();
		tpane.setLayout(new BorderLayout());
		cpane = new Container();
		cpane.setLayout(new CardLayout());
		tpane.add(cpane, "Center");
		card = (CardLayout) cpane.getLayout();
	}

	/**
	 * Every handler below follows one pattern. The window's own method runs first; then the
	 * controller, if any, gets the component's name, set to an empty string when missing so the
	 * controller never sees null.
	 */
	protected void doButton(Object source) {
		win.doButton(source);
		if (win.getController() != null) {
			JButton jb = (JButton) source;
			if (jb.getName() == null)
				jb.setName("");
			win.getController().actionOccur(jb.getName());
		}
	}

	protected void doCheckBox(Object source) {
		win.doCheckBox(source);
		if (win.getController() != null) {
			JCheckBox tc = (JCheckBox) source;
			if (tc.getName() == null)
				tc.setName("");
			win.getController().actionOccur(tc.getName());
		}
	}

	protected void doComboBox(Object source) {
		win.doComboBox(source);
		if (win.getController() != null) {
			JComboBox tc = (JComboBox) source;
			if (tc.getName() == null)
				tc.setName("");
			win.getController().actionOccur(tc.getName());
		}
	}

	protected void doDfield(Object source) {
		win.doDfield(source);
		if (win.getController() != null) {
			Dfield tf = (Dfield) source;
			if (tf.getName() == null)
				tf.setName("");
			win.getController().actionOccur(tf.getName());
		}
	}

	protected void doList(Object source) {
		win.doList(source);
		if (win.getController() != null) {
			JList list = (JList) source;
			if (list.getName() == null)
				list.setName("");
			win.getController().actionOccur(list.getName());
		}
	}

	protected void doNfield(Object source) {
		win.doNfield(source);
		if (win.getController() != null) {
			Nfield nf = (Nfield) source;
			if (nf.getName() == null)
				nf.setName("");
			win.getController().actionOccur(nf.getName());
		}
	}

	protected void doISfield(Object source) {
		win.doISfield(source);
		if (win.getController() != null) {
			ISfield isf = (ISfield) source;
			if (isf.getName() == null)
				isf.setName("");
			win.getController().actionOccur(isf.getName());
		}
	}

	protected void doMarea(Object source) {
		win.doMarea(source);
		if (win.getController() != null) {
			Marea ma = (Marea) source;
			if (ma.getName() == null)
				ma.setName("");
			win.getController().actionOccur(ma.getName());
		}
	}

	protected void doMformat(Object source) {
		win.doMformat(source);
		if (win.getController() != null) {
			Mformat mf = (Mformat) source;
			if (mf.getName() == null)
				mf.setName("");
			win.getController().actionOccur(mf.getName());
		}
	}

	protected void doMtable(Object source) {
		win.doMtable(source);
		if (win.getController() != null) {
			Mtable mt = (Mtable) source;
			if (mt.getName() == null)
				mt.setName("");
			win.getController().actionOccur(mt.getName());
		}
	}

	protected void doMtime(Object source) {
		win.doMtime(source);
		if (win.getController() != null) {
			Mtime mt = (Mtime) source;
			if (mt.getName() == null)
				mt.setName("");
			win.getController().actionOccur(mt.getName());
		}
	}

	protected void doMYfield(Object source) {
		win.doMYfield(source);
		if (win.getController() != null) {
			MYfield mf = (MYfield) source;
			if (mf.getName() == null)
				mf.setName("");
			win.getController().actionOccur(mf.getName());
		}
	}

	protected void doRadioButton(Object source) {
		win.doRadioButton(source);
		if (win.getController() != null) {
			JRadioButton rb = (JRadioButton) source;
			if (rb.getName() == null)
				rb.setName("");
			win.getController().actionOccur(rb.getName());
		}
	}

	/**
	 * Tab events go only to the window; the controller is not told.
	 */
	protected void doTab(Object source) {
		win.doTab(source);
	}

	protected void doTfield(Object source) {
		win.doTfield(source);
		if (win.getController() != null) {
			Tfield tf = (Tfield) source;
			if (tf.getName() == null)
				tf.setName("");
			win.getController().actionOccur(tf.getName());
		}
	}

	/**
	 * Here the empty name is substituted locally, and the button's own name is left as it is.
	 */
	protected void doToolBar(Object source) {
		win.doToolBar(source);
		if (win.getController() != null) {
			String str = ((JButton) source).getName();
			if (str == null) str = "";
			win.getController().actionOccur(str);
		}
	}

	protected void doYMfield(Object source) {
		win.doYMfield(source);
		if (win.getController() != null) {
			YMfield ym = (YMfield) source;
			if (ym.getName() == null)
				ym.setName("");
			win.getController().actionOccur(ym.getName());
		}
	}

	/**
	 * Menu actions reach the controller under the name M.itoc(index) rather than a component name.
	 */
	protected void doMenu(int index) {
		win.doMenu(index);
		if (win.getController() != null)
			win.getController().actionOccur(M.itoc(index));
	}

	/**
	 * Only pages 0 to 24 exist. A request for a later page first creates every missing page in
	 * order, so index 2 on an empty container adds pages 0, 1 and 2.
	 */
	private JPanel getpanel(int index) {
		if (index < 0 || index > 24)
			return null;
		int i = cpane.getComponentCount();
		while (i <= index) {
			panel = new JPanel();
			panel.setLayout(null);
			cpane.add(panel, M.setlen(M.itoc(i++), 2));
		}
		return (JPanel) (cpane.getComponent(index));
	}

	/**
	 * One lazily created handler is shared by every component on all pages.
	 */
	private ActionHandler getActionHandler() {
		if (actionhandler == null)
			actionhandler = new ActionHandler();
		return actionhandler;
	}

	private class ActionHandler implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Dispatches by source type; sources of other types are ignored.
			if (source instanceof JButton)
				doButton(source);
			else if (source instanceof JCheckBox)
				doCheckBox(source);
			else if (source instanceof JComboBox)
				doComboBox(source);
			else if (source instanceof JRadioButton)
				doRadioButton(source);
		}

	}

	private ListHandler getListHandler() {
		if (listhandler == null)
			listhandler = new ListHandler();
		return listhandler;
	}

	private class ListHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			Object source = e.getSource();
			// Skips the events fired while a selection is still changing, so doList sees the
			// finished selection.
			if (((JList)source).getValueIsAdjusting()) return;
			doList(source);
		}

	}

}
