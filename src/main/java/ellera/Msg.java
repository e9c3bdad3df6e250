/*
 * Modal message box that sizes itself from its content: init picks title and icon from kind, adds
 * one label per non-empty text line, then adds the buttons named by the flag mask, centred under
 * the text, and shows the box. Clicking a button sets the return code and disposes. The static msg
 * helpers build the box over a frame or dialog parent and return that code.
 */
package ellera;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Msg extends Mdialog {
	/**
	 * YES to CANCEL are bit flags that may be combined; DEFAULT gives a single Continue button.
	 * INFO to ERROR choose the icon and title.
	 */
	public static final int DEFAULT = 0;
	public static final int YES = 1;
	public static final int NO = 2;
	public static final int OK = 4;
	public static final int CANCEL = 8;
	public static final int INFO = 100;
	public static final int QUESTION = 101;
	public static final int WARN = 102;
	public static final int ERROR = 103;
	/**
	 * Set from the first box's size and reused for every later box, so all boxes share that
	 * position.
	 */
	private static int xPos = -1;
	private static int yPos = -1;
	/**
	 * Indexed by setButton: 0 for the default button, then yes, no, ok and cancel in flag order.
	 */
	public static String [] btFace = {
		"Continue",
		"Yes",
		"No",
		"Ok",
		"Cancel"
	};

	public static String iconPath;
	/**
	 * Each is loaded on first use of its kind and shared by all boxes.
	 */
	private static ImageIcon icInfo, icQuestion, icWarn, icError;
	private int maxWid, maxHi, textHi, textWid, iconSize;
	private int btSize, btHeight, btStart, ret;
	private FontMetrics fmx;
	private JButton btDefault, btYes, btNo, btOk, btCancel;
	static final long serialVersionUID = 255102220001L;

	public Msg(JFrame frame, String text, int kind, int buttons) {
		super(frame, true);
		init(text, kind, buttons);
	}
	
	public Msg(JDialog dialog, String text, int kind, int buttons) {
		super(dialog, true);
		init(text, kind, buttons);
	}
	
	private void init(String text, int kind, int buttons) {
		ret = DEFAULT;
		textHi = 30;
		textWid = 0;
		iconSize = 70;
		setSize(0, 0);
		// pack makes the dialog displayable, so getGraphics returns a context for measuring text
		// before any label is sized.
		pack();
		fmx = getGraphics().getFontMetrics(M.getFont());
		
		if (iconPath == null) {
			iconPath = M.classPath("resource");
		}
		
		Icon ic = null;
		if (kind == INFO) {
			setTitle("Info");
			if (icInfo == null) icInfo =new ImageIcon(iconPath+"Info.gif");
			ic = icInfo;
		} else if (kind == QUESTION) {
			setTitle("Question");
			if (icQuestion == null) icQuestion =new ImageIcon(iconPath+"Question.gif");
			ic = icQuestion;
		} else if (kind == WARN) {
			setTitle("Warning");
			if (icWarn == null) icWarn =new ImageIcon(iconPath+"Warn.gif");
			ic = icWarn;
		} else if (kind == ERROR) {
			setTitle("Error");
			if (icError == null) icError =new ImageIcon(iconPath+"Error.gif");
			ic = icError;
		}
		
		// n marks the start of the current line; the last line has no trailing newline, so it is
		// added after the loop.
		int i, j = text.length(), n = 0;
		maxWid = 0;
		maxHi = textHi/2;
		// The icon is centred in a 70-pixel column; a 32-pixel icon sits at x = 19.
		int icy = (iconSize - ic.getIconWidth()) / 2;
		JLabel lb = new JLabel(ic);
		lb.setSize(ic.getIconWidth(), ic.getIconHeight());
		addcom(lb);
		lb.setLocation(icy, maxHi);
		for (i=0; i<j; i++) {
			if (text.charAt(i) != '\n') continue;
			if (i > n)	// skip empty lines
				setText(text.substring(n, i));
			n = i + 1;
		}
		if (i > n) setText(text.substring(n, i));
		// Example: a widest line of 200 pixels gives 70 + 200 + 40 = 310; two lines leave maxHi at
		// 15 + 60 + 15 = 90, where the buttons go.
		maxWid += iconSize;
		maxWid += textWid + 40;
		maxHi += textHi/2;
		
		btSize = 0;
		if (buttons == DEFAULT)
			btDefault = setButton(0);
		else {
			if ((buttons & YES) != 0) btYes = setButton(1);
			if ((buttons & NO) != 0) btNo = setButton(2);
			if ((buttons & OK) != 0) btOk = setButton(3);
			if ((buttons & CANCEL) != 0) btCancel = setButton(4);
		}
		// The button row widens the box if it needs more room with a 40-pixel margin, and btStart
		// centres the row.
		j = btSize + 40;
		if (j > maxWid) maxWid = j;
		btStart = (maxWid - btSize)/2;
		buttonLoc(btDefault);
		buttonLoc(btYes);
		buttonLoc(btNo);
		buttonLoc(btOk);
		buttonLoc(btCancel);
		// Continuing the example, the box ends at 90 + 30 + 30 + 15 = 165 pixels high.
		maxHi += btHeight + textHi + 15;
		setSize(maxWid, maxHi);
		if (xPos < 0) {
			xPos = (800 - maxWid - 100)/2;
			yPos = (600 - maxHi - 40)/2;
		}
		setLocation(xPos, yPos);
		setVisible(true);
	}
	
	private void setText(String text) {
		JLabel lb;
		
		int j = fmx.stringWidth(text); // width
		// textWid keeps the widest line, which sets the box width.
		if (j > textWid) textWid = j;
		lb = new JLabel(text);
		addcom(lb);
		lb.setFont(M.getFont());
		lb.setLocation(iconSize, maxHi);
		lb.setSize(j, textHi);
		maxHi += textHi;
	}

	private JButton setButton(int id) {
		JButton bt;
		Dimension b;
		
		String text = btFace[id];
		bt = new JButton(text);
		int j = fmx.stringWidth(text);
		b = new Dimension(j + 40, 30);
		bt.setSize(b);
		btHeight = b.height;
		// Each button adds its width plus a 2-pixel gap, the same step buttonLoc uses.
		btSize += b.width + 2;
		return bt;
	}
	
	private void buttonLoc(JButton bt) {
		// Only buttons created for the given flags are placed.
		if (bt == null) return;
		addcom(bt);
		bt.setFont(M.getFont());
		bt.setLocation(btStart, maxHi);
		btStart += bt.getWidth() + 2;
	}
	
	public void doButton(Object o) {
		// The Continue button matches none of these, so ret keeps DEFAULT from init.
		if (o.equals(btYes)) ret = YES;
		else if (o.equals(btNo)) ret = NO;
		else if (o.equals(btOk)) ret = OK;
		else if (o.equals(btCancel)) ret = CANCEL;
		dispose();
	}
	
	public int getRetCode() { return ret; }
	
	public static int msg(MframeInterface parent, String text, int kind, int buttons) {
		Msg msg;
		// Any parent that is not a JFrame is cast to JDialog.
		if (parent instanceof JFrame)
			msg = new Msg((JFrame )parent, text, kind, buttons);
		else
			msg = new Msg((JDialog )parent, text, kind, buttons);
		return msg.getRetCode();
	}
	
	public static int msg(MframeInterface parent, String text) {
		return msg(parent, text, INFO, DEFAULT);
	}
	
}
