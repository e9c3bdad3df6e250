/*
 * A time entry field holding the text HH:MM:SS, whose getText and setText use six digits without
 * colons. Typed digits overwrite the character at the caret, and the caret handler jumps over the
 * colons at positions 2 and 5. Pastes go through scanTime. Each user change calls signalUpdate,
 * which passes the field to the frame's doMtime; while onCommand is set, during textSet, it does
 * nothing.
 */
package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/*
 * Mtime.java - time field
 */

public final class Mtime extends Mtext {

    /**
     * Last caret position, used to tell which way the caret was moving when it lands on a colon.
     */
    private int curPos;
    /**
     * Set while the code moves the caret itself, so the caret handler leaves that move alone.
     */
    private boolean ignoreCaret;
    private boolean onCommand;

    private static String fmt = "00:00:00";

    static final long serialVersionUID = 255102220001L;

    public Mtime() {
        setText(null);
        addKeyListener(new KeyHandler());
        addCaretListener(new CaretHandler());
        setHorizontalAlignment(JTextField.CENTER);
    }
    /** setText - set the text that is seen/changed
     * @param tm - is the time text in HHMMSS format
     */
    public void setText(String tm) {
        // Null or empty resets to the 00:00:00 mask; other text is checked for exactly six digits
        // before it is shown with colons.
        if (tm == null || tm.length() == 0) {
            textSet(fmt);
        } else {
            if (!Ms.digit(tm) || tm.length() != 6) {
                ErrorBox.trap(7,
                    "TMfield.setText: " + tm + " invalid time string");
            }
            toTMfield(tm);
        }
        ignoreCaret = true;
        setCaretPosition(0);
        curPos = 0;
        ignoreCaret = false;
    }
    public String getText() { 
	String cx = super.getText();
        // Drops the colons at positions 2 and 5, so 12:34:56 returns 123456.
        cx = cx.substring(0,2) + cx.substring(3,5) + cx.substring(6,8);
 	return cx;
    }
    private void textSet(String cx) {
        onCommand = true;
	super.setText(cx);
        onCommand = false;
    }
    String textGet() { return super.getText(); }
    private void toTMfield(String ux) {
        ux = ux.substring(0,2) + ":" + ux.substring(2,4) + ":"
		+ ux.substring(4,6);
	textSet(ux);
    }
    /** scanTime - scan a pasted or imported time and check its limits
     * @param w - text from clipboard or whereever
     * @return - return null if invalid
     */
    static String scanTime(String w) {
        // Reads numbers from the end of the string backwards, so the last number is seconds; when
        // only two numbers are found they are taken as hours and minutes. Hours may reach 99,
        // minutes and seconds 59; anything else returns null.
        int wlen = w.length();
        int x, d;
        if ((x = Dfield.getNum(w, wlen)) < 0) {return null;}
        int ss = M.ctoi(w.substring(x, wlen));

        if ((x = Dfield.passSep(w, x)) < 0) {return null;}
        int tt  = x;
        if ((x = Dfield.getNum(w, x)) < 0) {return null;}
        int mm = M.ctoi(w.substring(x, tt));

        if (x > 0) {
            // three numbers hh:mm:ss
            if ((x = Dfield.passSep(w, x)) < 0) {return null;}
            tt = x;
            if ((x = Dfield.getNum(w, x)) < 0) {return null;}
            d = M.ctoi(w.substring(x, tt));
        } else {
            // two numbers hh:mm
            d = mm; mm = ss; ss = 0;
        }

        if (d > 99 || mm > 59 || ss > 59) {return null;}
        String hx = "";
        hx += M.itoc(d, 2);
        hx += M.itoc(mm, 2);
        hx += M.itoc(ss, 2);
        return hx;
    }
    public void paste() {
        if (!super.isEditable()) {return;}
        String w = Mclip.getText();
        if (w == null){return;}
        w = w.trim();
        // Plain digits are used as they are; other text is parsed by scanTime. The result is
        // applied only if it has six characters.
        if (!Ms.digit(w)) {
            w = scanTime(w);
	}
        if (w == null) {return;}
        if (w.length() != 6) {return;}
        setText(w);
        signalUpdate();
    }
    void signalUpdate() {
        if (onCommand) {return;}
        parentFrame().getWindow().doMtime(this);
    }
    class CaretHandler implements CaretListener {
        public void caretUpdate(CaretEvent e) {
            if (ignoreCaret) {return;}
            int caret = getCaretPosition();
            // skip over the ':' separators
            if (caret == 2 || caret == 5) {
                if (curPos < caret) {
		    curPos = caret + 1;
		} else {
		    curPos = caret - 1;
	        }
                setCaretPosition(curPos);
                return;
            } 
            curPos = caret;
        }
    }
    class KeyHandler extends KeyAdapter {
        int keyCode;
        public void keyPressed(KeyEvent e) {
            if (!isEditable()) {return;}
            keyCode = e.getKeyCode();
            if (keyCode == KeyEvent.VK_BACK_SPACE) {
                e.consume();
                return;
            }
            // Delete resets the field to the zero mask and reports the change.
            if (e.getKeyChar() == (char)KeyEvent.VK_DELETE) {
                e.consume();
                setText(null);
                signalUpdate();
                return;
            }
        }
	public void keyTyped(KeyEvent e) {

            if (!isEditable()) {return;}

            char b;
            b = e.getKeyChar();
            e.consume();
            b = Ms.unmapt(b, keyCode);
	    // Backspace only moves the caret left, keeping the digits and the fixed length.
	    if (b == '\b') {
		int caret = getCaretPosition();
		if (caret > 0) {
                    --caret;
                    setCaretPosition(caret);
		}
		return;
	    }
            if (b < '0' || '9' < b) {return;}

            byte[] vx = textGet().getBytes();
            int caretPos = getCaretPosition();
            // Position 8 is past the last digit, so typing there is ignored.
            if (caretPos == 8) {return;}
            // do update by substitute and reset
            ignoreCaret = true;
            vx[caretPos] = (byte)b;
            textSet(new String(vx));
            // set next caret position when b is digit
            if (caretPos == 1 || caretPos == 4) {
                caretPos += 2;
            } else {
                ++caretPos;
            }
            setCaretPosition(caretPos);
            curPos = caretPos;
            ignoreCaret = false;

            signalUpdate();
            return;
	}
    }
}
