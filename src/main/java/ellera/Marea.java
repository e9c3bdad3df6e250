package ellera;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

public final class
Marea extends JTextArea {
/**
 * The Thai compose edits work on this copy of the text. setText replaces it together with the
 * display, while display shows it without changing it.
 */
private StringBuffer	buf = new StringBuffer();
private boolean			thaion, disable;
private boolean			nlock = false;	// set when a numeric keypad key is pressed
private Color			caretColor;
private Color			thaiColor = Color.red;
private int				maxlen = 256;
static final long serialVersionUID = 255102220001L;

public
Marea(int row, int col) {
	super(row, col); 
	addKeyListener(new KeyHandler());
	thaion = true;
	caretColor = getCaretColor();
	setCaretColor(thaiColor);
}

public
Marea() {
	super(); 
	addKeyListener(new KeyHandler());
	thaion = true;
	caretColor = getCaretColor();
	setCaretColor(thaiColor);
}

private void
nextFocusOrder(int modifiers) {

	if (modifiers > 0)
		transferFocusBackward();
	else
		(this).transferFocus();
}

//---------------------------------------------------------------------------------
//	Set Thai compose/insert mode
//
//---------------------------------------------------------------------------------
public void
setThaiMode(boolean b) {

	if (b)
		setCaretColor(thaiColor);
	else
		setCaretColor(caretColor);
	thaion = b;
}

//---------------------------------------------------------------------------------
//	Set line limit (default=256)
//
//---------------------------------------------------------------------------------
public void
setLineLimit(int nchar) {
	maxlen = nchar;
}

//---------------------------------------------------------------------------------
//	Set the caret color used in Thai mode
//
//---------------------------------------------------------------------------------
public void
setThaiCaretColor(Color color) {

	thaiColor = color;
	if (thaion)
		setCaretColor(thaiColor);
}

private void
display(StringBuffer string) {

	super.setText(string.toString());
}

//---------------------------------------------------------------------------------
//	Insert text replacing existing contents; the buffer content is replaced too.
//
//---------------------------------------------------------------------------------
public void
setText(String st) {
	buf = new StringBuffer(st);
	super.setText(st);
}

//---------------------------------------------------------------------------------
//	Enable/disable through the editable state and the background color
//
//---------------------------------------------------------------------------------
public void
setEnabled(boolean b) {
	// disable is the inverse of the enabled state, so asking for the current state changes
	// nothing.
	if (b != disable)
		return;
	if (b) {
		setEditable(true);	
		setBackground(Color.white);
		if (isFocusOwner())
			getCaret().setVisible(true);
	}
	else {
		setEditable(false);
		setBackground(Mcolor.disable());
		if (isFocusOwner())
			getCaret().setVisible(false);
	}
	disable = !b;
}

//---------------------------------------------------------------------------------
//	Paste from clip into the text area:
//		1) insert at cursor
//		2) if there is a selection, replace the selected portion in 1)
//
//---------------------------------------------------------------------------------
public void
paste() {
	String text;
	String newtext;
	String head, tail;
	int start, end, curpos, len, count;

	if (!isEditable())
		return;
	if ((text = Mclip.getText()) == null)		// clip is empty
		return;
	newtext = getText();			// original text
	start = getSelectionStart();
	end = getSelectionEnd();
	if (end > start) {				// a strip is selected; replace it
		head = newtext.substring(0, start);
		tail = newtext.substring(end);
	}
	else {
		curpos = getCaretPosition();
		head = newtext.substring(0, curpos);
		tail = newtext.substring(curpos);
	}
	head = head + text;
	curpos = head.length();			// caret goes after the pasted text
	newtext = head + tail;
	count = 0;							// line size counter
	len = newtext.length();
	for (start = 0; start < len; start++) {
		count++;
		if (count >= maxlen)
			return;						// line too long
		if (newtext.charAt(start) == '\n') {
			count = 0;					// new line
		}
	}
	setText(newtext);
	setCaretPosition(curpos);
	signalUpdate();
}

//---------------------------------------------------------------------------------
//	copy strip to the clip
//
//---------------------------------------------------------------------------------
public void
copy() {
	String byt;
	int start, end;

    byt = getText();			// original text
	start = getSelectionStart();
	end = getSelectionEnd();
	if (end > start)
		byt = byt.substring(start, end);
	Mclip.setText(byt);
	if (end == start)
		select(0, byt.length());
}

//---------------------------------------------------------------------------------
//	remove the selected strip; without a selection the whole text is cleared
//
//---------------------------------------------------------------------------------
public void
cut() {
	String byt;
	int start, end, len, count, i;

	if (!isEditable())
		return;
	start = getSelectionStart();
	end = getSelectionEnd();
	if (end > start) {
		byt = getText();
		byt = byt.substring(0, start) + byt.substring(end, byt.length());
		count = 0;
		len = byt.length();
		for (i = 0; i < len; i++) {
			// Uses the same line limit as paste, since cutting can join two lines.
			if (++count >= maxlen)
				return;
			if (byt.charAt(i) == '\n')
				count = 0;
		}
		setText(byt);
		setCaretPosition(start);
	}
	else
		setText("");
	signalUpdate();
}

//---------------------------------------------------------------------------------
//	Callback to the enclosing frame.
//
//---------------------------------------------------------------------------------
private void
signalUpdate() {
	java.awt.Component com = this;

	// Requires an MframeInterface ancestor.
	while (true) {
		com = com.getParent();
		if (com instanceof MframeInterface)
			break;
	}
	((MframeInterface )com).getWindow().doMarea(this);
}

//---------------------------------------------------------------------------------
//	Get next 3_char (tab, return) position from the input position.
//	The 3_char indicates a next character position.
//---------------------------------------------------------------------------------
private int
next3(int i) {
	// Gives the index of the first 3_char, newline or tab at or after i, or the buffer length if
	// there is none. Inserts land there, after the other characters that follow i.
	int		len = buf.length();
	char 	c;

	while (i < len) {
		c = buf.charAt(i);
		if (M.is3(c) || c == '\n' || c == '\t')
			break;
		i++;
	}
	return i;
}

//---------------------------------------------------------------------------------
//	Get line size based on the position parameter, which
//	can be any location in the line.
//---------------------------------------------------------------------------------
private int
lineSize(int pos) {
	int i = pos;
	int j = 0;
	int len = buf.length();

	while (--i >= 0) {
		if (buf.charAt(i) == '\n')
			break;
	}
	i++;
	while (i < len) {
		if (buf.charAt(i) == '\n')
			break;
		i++;
		j++;
	}
	return j;
}

private class
KeyHandler extends KeyAdapter {
int	keyCode;

public void
keyPressed(KeyEvent ke) {

	if (!isEditable())
		return;
	keyCode = ke.getKeyCode();
	if (keyCode == KeyEvent.VK_BACK_SPACE) {
		ke.consume();
		return;
	}

	int		mod = ke.getModifiers();
	int		pos, len;
	int		p;
	char	c;

	pos = getCaretPosition();
	len = buf.length();

	if (keyCode == KeyEvent.VK_TAB) {
		ke.consume();
		// Tab with a modifier moves the focus, backward when the modifier value is positive. A
		// plain Tab inserts a tab at next3.
		if (mod != 0) {
			nextFocusOrder(mod);
			return;
		}
		if (lineSize(pos) >= maxlen)
			return;
		pos = next3(pos);
		buf.insert(pos, Ms.unmapt(ke.getKeyChar(), keyCode));
		display(buf);
		setCaretPosition(pos + 1);
		signalUpdate();
		return;
	}

	// set numeric lock flag when a numeric keypad key is pressed
	//
	if (KeyEvent.VK_NUMPAD0 <= keyCode && keyCode <= KeyEvent.VK_NUMPAD9 ||
		KeyEvent.VK_MULTIPLY <= keyCode && keyCode <= KeyEvent.VK_ADD ||
		KeyEvent.VK_SUBTRACT <= keyCode && keyCode <= KeyEvent.VK_DIVIDE) {
		ke.consume();		// consume this numeric keycode
		nlock = true;
	}
	else if (nlock) {
		nlock = false;
	}
	if (keyCode == KeyEvent.VK_DELETE) {
		ke.consume();
		// Delete removes the character at next3(pos) and the characters after it up to the next
		// 3_char, newline or tab. A newline stays if joining its two lines would reach maxlen.
		p = pos = next3(pos);
		if (pos == len)
			return;
		do {
			if (buf.charAt(pos) == '\n')
				if (pos + 1 < len)
					if (lineSize(pos) + lineSize(pos + 1) >= maxlen)
						return;
			buf.deleteCharAt(pos);
			if (--len == pos)
				break;
			c = buf.charAt(pos);
			if (M.is3(c) || c == '\n' || c == '\t')
				break;
		} while (true);
		display(buf);
		setCaretPosition(p);
		signalUpdate();
		return;
	}
	if (keyCode == KeyEvent.VK_ENTER) {
		// Enter with a modifier is left unconsumed.
		if (mod > 0)
			return;
		ke.consume();
		pos = next3(pos);
		buf.insert(pos, '\n');
		display(buf);
		setCaretPosition(pos + 1);
		signalUpdate();
		return;
	}
}

//---------------------------------------------------------------------------------
//	T H A I   C O M P O S E   M O D E   A L G O R I T H M
//
//---------------------------------------------------------------------------------
public void
keyTyped(KeyEvent ke) {
	int		start, pos, len;
	char	c, cc;

	if (!isEditable())
		return;
	ke.consume();

	if ((ke.getModifiers() & KeyEvent.ALT_MASK) != 0)	// ALT+key
		return;

	pos = getCaretPosition();
	start = pos;
	len = buf.length();
	cc = Ms.unmapt(ke.getKeyChar(), keyCode);
	// Delete is already handled in keyPressed.
	if (cc == 127)
		return;
	// These characters switch Thai mode instead of being inserted. A '_' counts only when its key
	// code is not minus, Shift or zero.
	if (((cc == '_' && keyCode != KeyEvent.VK_MINUS && keyCode != KeyEvent.VK_SHIFT
			&& keyCode != 0)) || cc == '`' || cc == 20) { 
		thaion = !thaion;
		setCaretColor(thaion ? thaiColor : caretColor);
		return;
	}

	// in Thai mode, map the key to its Thai character unless a keypad key was pressed
	//
	if (thaion)
		cc = nlock ? cc : M.mapt(cc);

	if (M.is3(cc)) {
		if (lineSize(pos) >= maxlen)
			return;
		// The caret follows the inserted 3_char.
		pos = next3(start);
		buf.insert(pos, cc);
		display(buf);
		setCaretPosition(pos + 1);
		signalUpdate();
	}
	else if (M.is1(cc)) {
		if (pos == 0)
			return;							// cannot insert 1_ only to 0 position
		if (lineSize(pos) >= maxlen)
			return;

		pos = next3(start);
		// A 1_char just before the insertion point is replaced, so only one stays there. The caret
		// keeps its old position.
		if (M.is1(buf.charAt(pos - 1))) {
			pos--;
			buf.deleteCharAt(pos);
		}
		c = buf.charAt(pos - 1);
		if (M.is2(c)) {
			if (c == M.stou('\u00e7'))
				buf.deleteCharAt(--pos);
			else if (c != M.stou('\u00d4') && cc == M.stou('\u00ec')) {
				buf.deleteCharAt(--pos);
			}
		}
		buf.insert(pos, cc);
		display(buf);
		setCaretPosition(start);
		signalUpdate();
	}
	else if (M.is2(cc)) {
		if (pos == 0)
			return;

		if (lineSize(pos) >= maxlen)
			return;

		pos = next3(start);
		// A new 2_char replaces a preceding 2_char. A 1_char in front of that one is dropped as
		// well.
		if (M.is1(buf.charAt(pos - 1))) {
			buf.deleteCharAt(--pos);
			if (M.is2(buf.charAt(pos - 1))) {
				buf.deleteCharAt(--pos);
			}
		}
		else if (M.is2(buf.charAt(pos - 1))) {
			buf.deleteCharAt(--pos);
		}
		buf.insert(pos, cc);
		display(buf);
		setCaretPosition(pos);
		signalUpdate();
	}
	else if (M.is4(cc)) {
		if (pos == 0)
			return;

		if (lineSize(pos) >= maxlen)
			return;

		pos = next3(pos);
		pos -= 1;
		// Walks back through the run to its 3_char, tab or newline, dropping any 4_char met. The
		// new one goes right after that character, so a run keeps a single 4_char.
		do {
			c = buf.charAt(pos);
			if (M.is3(c) || c == '\t' || c == '\n')
				break;
			if (M.is4(c)) {
				buf.deleteCharAt(pos);
			}
			pos -= 1;
		} while (true);
		buf.insert(pos + 1, cc);
		display(buf);
		setCaretPosition(pos + 1);
		signalUpdate();
	}
	else if (cc == '\b') {
		if (pos == 0)
			return;

		// Backspace removes only the last character before next3(pos). It refuses to join two
		// lines whose sizes together reach maxlen.
		pos = next3(pos);
		pos--;
		if (buf.charAt(pos) == '\n') {
			if (pos + 1 < len)
				if (lineSize(pos) + lineSize(pos + 1) >= maxlen)
					return;
		}
		buf.deleteCharAt(pos);
		display(buf);
		setCaretPosition(pos);
		signalUpdate();
	}
}

}

}
