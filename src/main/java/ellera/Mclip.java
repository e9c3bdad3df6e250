/*
 * Provides clipboard access and one shared right-click popup for any component passed to listen.
 * The popup remembers in cmp the component it was opened on. PopupListener then sends copy, cut or
 * paste to that component if it is a JTextComponent, Mformat or Mtable. For a JList it copies the
 * selected value whatever item was chosen. setEnabled(false) stops the popup and makes getText and
 * setText do nothing.
 */
package ellera;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class Mclip {

	static MouseClipHandler mch = new MouseClipHandler();

	/**
	 * Set by each popup showing and read by the menu action, so it always refers to the last
	 * component right-clicked.
	 */
	private static JComponent cmp;
	private static boolean disable;
	private static JPopupMenu mnu;	
	
	static final long serialVersionUID = 255102220001L;

	static {
		
		PopupListener lis = new PopupListener();
		
		JMenuItem item;
		mnu = new JPopupMenu();
		
		item = new JMenuItem(Ms.mapt("8yf]vd"));
		item.addActionListener(lis);
		mnu.add(item);
		
		item = new JMenuItem(Ms.mapt("9yf"));
		item.addActionListener(lis);
		mnu.add(item);
		
		item = new JMenuItem(Ms.mapt(";k'"));
		item.addActionListener(lis);
		mnu.add(item);
	
	}
	
	public static void setEnabled(boolean bl) {
		disable = !bl;
	}
	
	static void listen(Component c) {
		c.addMouseListener(mch);
	}
	
	/**
	 * Returns null when disabled, when there is no system clipboard, or when the contents cannot
	 * be read as a string.
	 */
	static String getText() {
		
		if (disable)
			return null;
		
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		if (cb == null)
			return null;
		
		Object obj = null;
		
		try {
			obj = cb.getContents(null).getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		
		return (String) obj;
		
	} // getText
	
	static void setText(String text) {
		
		if (disable)
			return;
		
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		if (cb == null)
			return;
		
		StringSelection ss = new StringSelection(text);
		// StringSelection also implements ClipboardOwner, so a second selection serves as the
		// owner.
		cb.setContents(ss, new StringSelection("system"));
		
	} // setText
	
	
	static class MouseClipHandler extends MouseAdapter {

		public void mouseReleased(MouseEvent e) {
	
			// Only a release whose modifiers equal the right-button mask exactly opens the menu.
			if (disable || e.getModifiers() != MouseEvent.BUTTON3_MASK)
				return;
			
			Point p = e.getPoint();
			
			cmp = (JComponent)e.getComponent();
			mnu.show(cmp, p.x, p.y);
		
		} // mouseReleased
	
	} // MouseClipHandler

	static class PopupListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			JMenuItem mi = (JMenuItem)e.getSource();
			// The action is chosen by comparing the label's first character with Ms.mapt of '8'
			// (copy) and '9' (cut); any other label pastes.
			char key = mi.getText().charAt(0);
			
			if (cmp instanceof JTextComponent) {
				
				JTextComponent text = (JTextComponent)cmp;
				
				if (key == Ms.mapt('8'))
					text.copy();
				else if (key == Ms.mapt('9'))
					text.cut();
				else
					text.paste();
				
			} else if (cmp instanceof Mformat) {
				
				Mformat mform = (Mformat)cmp;
				
				if (key == Ms.mapt('8'))
					mform.copy();
				else if (key == Ms.mapt('9'))
					mform.cut();
				else
					mform.paste();
				
			} else if (cmp instanceof JList) {
				
				// The list's selected value must be a String; with no selection nothing is copied.
				String text = (String)((JList)cmp).getSelectedValue();
				if (text == null)
					return;
				
				setText(text);
				
			} else if (cmp instanceof Mtable) {
				
				Mtable table = (Mtable)cmp;
				
				if (key == Ms.mapt('8'))
					table.copy();
				else if (key == Ms.mapt('9'))
					table.cut();
				else
					table.paste();
				
			}
		}

	} // PopupListener
	
}
