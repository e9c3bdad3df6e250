package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;


/**
 * Integer String field editor
 */

public final class ISfield extends Mtext {

    private int isLen;

    static final long serialVersionUID = 255102220001L;

    /**
     * constructor : stringLen is the number of digits of the field
     */
    public ISfield(int stringLen) {

        isLen = stringLen;

        setText((String) null);
        addKeyListener(new KeyHandler());

    }

    /**
     * override set text field method formating the field
     * before supermethod is called
     */
    public void setText(String s) {

        if (s == null || s.length() != isLen || !Ms.digit(s)) {
            char[] cs = new char[isLen];
            for (int i = 0; i < isLen; i++) cs[i] = '0';  
            super.setText(new String(cs));
        }  
        else super.setText(s);

        setCaretPosition(0);

    }

    /**
     * get a string from the clipboard and paste the digits into
     * the currently active Mtext object, then try to adapt the
     * clipboard string to current field.
     */
    public void paste() {

        // if not editable return

        if (!isEditable()) return;

        // get text from clipboard , if null, return

        String s = Mclip.getText();
        if (s == null) return;

        // trim the string from useless blancks

        s = s.trim();

        // remove editing characters

        s = Nfield.unedit(s, isLen, 0);

        // if not properly constructed return

        if (s == null) return;

        // control the new string

        if (! Ms.digit(s)) return;

        int slen = s.length();

        // left truncate if too long, else left pad

        if (slen > isLen) s = s.substring(slen - isLen, slen);
        else
        for (int i = slen; i < isLen; i++) s = '0' + s;

        setText(s);
        signalUpdate();

    }  

    /**
     * return current text
     */
    String textGet() {
        return getText();
    }

    /**
     * signal to parent that a new value is set
     */
    void signalUpdate() {
        parentFrame().getWindow().doISfield(this);
    }

    /*
     * override incoming keys
     */

    class KeyHandler extends KeyAdapter {

        int keyCode;

        /**
         * disable 'BS' and 'DEL' keys
         */
        public void keyPressed(KeyEvent evt) {

            if (!isEditable()) return;

            keyCode = evt.getKeyCode();

            if (keyCode == KeyEvent.VK_BACK_SPACE) {
                evt.consume();
                return;
            }

            if (evt.getKeyChar() == (char) 0x7f) {
                evt.consume();
                setText(null);
                signalUpdate();
                return;
            }

        }

        /**
         * accept only '0'-'9' and apply them to edit box
         */
        public void keyTyped(KeyEvent evt) {

            if (!isEditable()) return;

            char chr = Ms.unmapt(evt.getKeyChar(), keyCode);

            evt.consume();

            if (chr == '\u0008') {
                int cpos = getCaretPosition();
                if (cpos > 0) setCaretPosition(cpos - 1);
                return;
            }

            int cpos = getCaretPosition();
            if (cpos == isLen) return;

            if (chr < '0' ||'9' < chr) return;

            byte[] p = getText().getBytes();

            p[cpos] = (byte) chr;
            setText(new String(p));
            setCaretPosition(++cpos);
            signalUpdate();
      
        } 

    }

}
