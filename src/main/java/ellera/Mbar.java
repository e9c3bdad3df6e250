/*
 * Builds a toolbar of up to eleven standard buttons. Each button is picked by an index into the
 * parallel arrays iconFile, faceText and mnemo. Icons are loaded lazily into a static cache that
 * all instances share. Every button added through add goes through ButtonListener, which hands it
 * to the parent window's doToolBar. For that reason setParent must be called before any click.
 */
package ellera;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class Mbar extends JToolBar {
	
	private static final String[] iconFile = {"Find", "Begin", "Previous", "Next", "End",
		"New", "Save", "Update", "Delete", "Cancel", "Print"};

	private static final String[] faceText = {"ค้นหา", "รายการแรก", "รายการก่อนหน้า",
		"รายการถัดไป", "รายการสุดท้าย", "เริ่มรายการใหม่", "บันทึก", "แก้ไข", "ลบ",
		"ยกเลิก", "พิมพ์"};
	
	private static final String mnemo = "FBVXENSUDCP";
		
	private static ImageIcon[] icon;

	private MframeInterface parent;
	private ButtonListener bList;
	/**
	 * Read when each button is made, so english must be called before the buttons are added for it
	 * to change their tooltips.
	 */
	private String[] faceName;
	
	static final long serialVersionUID = 255102220001L;
	
	public Mbar() {
		
		super(JToolBar.HORIZONTAL);
		
		if (icon == null)
			icon = new ImageIcon[iconFile.length];
		
		bList = new ButtonListener();
		faceName = faceText;
		
		setFocusable(false);
	
	} // ctor
	
	public void english() {
		faceName = iconFile;
	}
	
	/**
	 * Every component is made non-focusable, and only JButtons get the shared listener.
	 */
	public void add(JComponent cm) {
			
		cm.setFocusable(false);
		
		if (cm instanceof JButton) {
			JButton b = (JButton)cm;
			b.addActionListener(bList);
		}
		
		super.add(cm);
		
	} // add
	
	void setParent(MframeInterface parent) {
		this.parent = parent;
	}
	
	public void blank() {
	     addSeparator(new Dimension(6,15));		
	}
	
	public void searchButton() {
		standardButton(0);
		blank();
	}
	
	public void accessButton() {
		
		// Indexes 0 to 4 here, 5 to 9 in updateButton and 10 in printButton.
		for (int i=0; i<5; ++i)
			standardButton(i);
		
		blank();
		
	} // accessButton
	
	public void updateButton() {
		
		for (int i=5; i<10; ++i)
			standardButton(i);
		
		blank();
		
	} // updateButton
	
	public void printButton() {
		standardButton(10);
		blank();
	}

	/**
	 * Matches buttons by mnemonic and changes only the first match; for example, setEnabled(false,
	 * 'D') disables the button made from index 8.
	 */
	public void setEnabled(boolean bl, int key) {
		
		int cn = getComponentCount();
		
		for (int i=0; i<cn; ++i) {
			
			Component c = getComponent(i);
			
			if (c instanceof JButton) {
				
				JButton b = (JButton)c;
							
				if (b.getMnemonic() == key) {
					b.setEnabled(bl);
					break;
				}
				
			} // JButton?
			
		}
		
	} // setEnabled
	
	public void standardButton(int idx) {
		
		if (icon[idx] == null)
			icon[idx] = new ImageIcon(M.classPath("ellera") + iconFile[idx] + ".gif");
		
		JButton cm = new JButton(icon[idx]);

		cm.setToolTipText(faceName[idx]);
		add(cm);
		// The mnemonic letter also identifies the button for setEnabled.
		cm.setMnemonic(mnemo.charAt(idx));
		cm.setName(iconFile[idx]);
		
	} // standardButton
	
	class ButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
		
			JButton b = (JButton)e.getSource();
			parent.getWindow().doToolBar(b);

		} // actionPerformed
		
	} // ButtonListener
	
} // class Mbar
