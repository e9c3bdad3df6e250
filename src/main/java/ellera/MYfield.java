/*
 * A Swing text field for a month/year value, shown as "MM/YYYY" in millenium mode or "MM/YY"
 * otherwise, while setText and getText exchange the digits year-first as "YYYYMM" or "YYMM". Typed
 * digits overwrite characters in place, the caret is kept off the slash at index 2, and Delete
 * resets the field to its blank format. Each user edit and paste calls signalUpdate, which hands
 * the field to the enclosing window's doMYfield; textSet raises onCommand only while the base text
 * is being replaced.
 */
package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class MYfield extends Mtext {
private int 			curPos;
private boolean			ignoreCaret;
private boolean			onCommand;
private boolean			millenium;
static private String	fmtlong = "00/0000";
static private String	fmtshort = "00/00";
private String			fmt;
	static final long serialVersionUID = 255102220001L;

public
MYfield() {
	this(true);
}

public
MYfield(boolean millenium) {
	super();
	// The blank format is also the text shown for a null or empty value.
	this.fmt = millenium ? fmtlong : fmtshort;
	this.millenium = millenium;
	setText(null);
	addKeyListener(new KeyHandler());
	addCaretListener(new CaretHandler());
	setHorizontalAlignment(javax.swing.JTextField.CENTER);
}

public void
setText(String s) {
	boolean ok;
	int len;

	if (s == null || s.length() == 0)
		textSet(fmt);
	else {
		ok = true;
		len = s.length();
		// Only all-numeric strings pass: six digits in millenium mode, four otherwise; anything
		// else is reported through ErrorBox.trap before toMYfield is reached.
		if (!M.numeric(s))
			ok = false;
		else if (len == 6) {
			if (!millenium)
				ok = false;
		}
		else if (len == 4) {
			if (millenium)
				ok = false;
		}
		else
			ok = false;
		if (!ok)
			ErrorBox.trap(8, 
					"MYfield.setText: " + s + " invalid MY string");
		toMYfield(s);
	}
	// ignoreCaret stops CaretHandler from reacting while the caret is reset to 0.
	ignoreCaret = true;
	setCaretPosition(curPos = 0);
	ignoreCaret = false;
}

public String
getText() {
	String s;
	char[] buf;

	s = super.getText();
	// Rebuilds year-first order, e.g. "03/2025" gives buf[5]='3', buf[4]='0', then characters 6..3
	// fill buf[3..0], returning "202503".
	buf = new char[millenium ? 6 : 4];
	int i = buf.length;
	buf[--i] = s.charAt(1);
	buf[--i] = s.charAt(0);
	for (int j = buf.length; i > 0; i--, j--)
		buf[i - 1] = s.charAt(j);
	return new String(buf);
}

private void
textSet(String s) {
	onCommand = true;
	super.setText(s);
	onCommand = false;
}

String
textGet() {
	return super.getText();
}

private void
toMYfield(String s) {
	int i, j, len;
	char cc[];

	len = s.length();
	// The input length, not the constructor, decides the mode from here on.
	millenium = len == 6;
	cc = new char[len + 1];
	j = 0;
	i = len - 1;
	// Example: "202503" places '0','3' at 0..1, '/' at 2, and "2025" at 3..6, giving "03/2025".
	cc[j + 1] = s.charAt(i--);
	cc[j] = s.charAt(i--);
	cc[2] = '/';
	j = len;
	while (i >= 0) {
		cc[j] = s.charAt(i--);
		j--;
	}
	s = new String(cc);
	textSet(s);
}

public void
paste() {
	String tmp;
	int len;

	if (!isEditable())
		return;
	if ((tmp = Mclip.getText()) == null)	// clip is empty
		return;
	tmp = tmp.trim();
	if (!Ms.digit(tmp)) {					// if not numeric, scan
		if ((tmp = Dfield.scanDate(tmp)) == null)
			return;
		// The last two characters of the scanned date are dropped to leave a month/year value.
		tmp = tmp.substring(0, tmp.length() - 2);
	}
	len = tmp.length();
	if (len != 6 && len != 4)
		return;								// wrong length

	if (millenium && len == 4)				// add 25 prefix if needed
		tmp = "25" + tmp;
	else if (!millenium && len == 6)		// remove century prefix if needed
		tmp = tmp.substring(2);
	setText(tmp);
	signalUpdate();
}

//---------------------------------------------------------------------------------
//	callback to the mframe.doMYfield() for this event
//
//---------------------------------------------------------------------------------
void
signalUpdate() {

	if (onCommand)
		return;
	parentFrame().getWindow().doMYfield(this);
}

//---------------------------------------------------------------------------------
//	The cursor (caret) is not allowed to go to position 2, but instead skips to
//	the next or the previous position depending on the direction of movement.
//
//---------------------------------------------------------------------------------
class
CaretHandler implements CaretListener {

public void
caretUpdate(CaretEvent ce) {
	int k;

	if (ignoreCaret)
		return;
	k = getCaretPosition();
	// Direction comes from the previous position, so moving right from 1 lands on 3 and moving
	// left from 3 lands on 1.
	if (k == 2) {
		if (curPos < k)
			curPos = k + 1;
		else
			curPos = k - 1;
		setCaretPosition(curPos);
	}
	else
		curPos = k;
	
}

}

class
KeyHandler extends KeyAdapter {
int	keyCode;

//---------------------------------------------------------------------------------
//	Backspace is ignored here; Delete clears the field.
//
//---------------------------------------------------------------------------------
public void
keyPressed(KeyEvent ke) {

	if (!isEditable())
		return;
	keyCode = ke.getKeyCode();
	if (keyCode == KeyEvent.VK_BACK_SPACE) {
		ke.consume();
		return;
	}
	// Character 0x7f is the Delete key's character.
	if (ke.getKeyChar() == (char )0x7f) {
		ke.consume();
		setText(null);
		signalUpdate();
		return;
	}
}

//---------------------------------------------------------------------------------
//	Accept only numeric
//
//---------------------------------------------------------------------------------
public void
keyTyped(KeyEvent ke) {
	char cc;
	byte[] buf;
	int n;

	if (!isEditable())
		return;
	// Uses the keyCode saved by the preceding keyPressed.
	cc = Ms.unmapt(ke.getKeyChar(), keyCode);
	ke.consume();
	if (cc == '\b') {
		n = getCaretPosition();
		if (n > 0)
			setCaretPosition(n - 1);
		return;
	}
	if (!('0' <= cc && cc <= '9'))
		return;
	buf = textGet().getBytes();
	n = getCaretPosition();
	// A caret after the last character (index 7 or 5) has no digit to overwrite.
	if ((n == 7 && millenium) || (n == 5 && !millenium))
		return;
	ignoreCaret = true;
	// The digit replaces the character under the caret; from index 1 the caret jumps past the
	// slash to 3.
	buf[n] = (byte )cc;
	textSet(new String(buf));
	setCaretPosition(n = n == 1 ? n + 2 : n + 1);
	curPos = n;				// save current position for CaretListener
	ignoreCaret = false;
	signalUpdate();
}

}

}
