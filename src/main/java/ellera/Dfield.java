package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * date input/edit class
 */

public final class Dfield extends Mtext {

    private int curPos;
    private boolean ignoreCaret;
    private boolean onCommand;
    private boolean millenium;
    private boolean disable;

    private static String fmtlong = "00/00/0000";
    private static String fmtshort = "00/00/00";
    private String fmt;

    static final long serialVersionUID = 255102220001L;

    /**
     * constructor : default = millenium (8 digits)
     */
    public Dfield() {

        this(true);

    } 

    /**
     * constructor : millenium means 8 digits
     */
    public Dfield(boolean millenium) {

        fmt = millenium ? fmtlong : fmtshort;
        this.millenium = millenium;

        setText((String) null);
        addKeyListener(new KeyHandler());
        addCaretListener(new CaretHandler()); 
        setHorizontalAlignment(CENTER);

    }

    /**
     * override set text field method, _toDfield() will do the work
     */
    public void setText(String s) {

        if (s == null || s.length() == 0) {
            textSet(fmt);
        }
	else {
            int slen = s.length();
            boolean proper;

            if (!Ms.digit(s)) {
                proper = false;
            }
            else if (slen == 8) {
                proper = millenium;
            }
            else if (slen == 6) {
                proper = !millenium;
            }
            else {
                proper = false;
            }

            if (! proper) {
                ErrorBox.trap(6, 
                    "Dfield.setText: "+s+" invalid date string");
            }
            toDfield(s);
        }
        ignoreCaret = true;
        setCaretPosition(0);
        curPos = 0;
        ignoreCaret = false;
    }

    /**
     * override getText() ; returned date is "yymmdd" or "yyyymmdd" string
     * according to "millenium".
     */
    public String getText() {

        String s = super.getText();

        int dlen  = millenium ? 8 : 6;
        char[] d = new char[dlen];

        int ti = dlen;
        int si = 1;

        d[--ti] = s.charAt(si--);
        d[--ti] = s.charAt(si--);
        si = 4;
        d[--ti] = s.charAt(si--);
        d[--ti] = s.charAt(si--);

        si = dlen+1; // index of the last year digit

        while (ti > 0) d[--ti] = s.charAt(si--);

        return new String(d);

    }

    /**
     * set text without check, this method is call only if internal
     * coherency is maintained, mainly used to avoid infinite
     * recursion between setText and getText
     */
    private void textSet(String s) {

        onCommand = true;
        super.setText(s);
        onCommand = false;

    }

    /**
     * get text without using overriden getText(), mainly used
     * to avoid infine recursion between setText and getText
     */
    String textGet() {

        return super.getText();

    }

    /**
     *  set text to edit box in dfield format with slash
     */
    private void toDfield(String s) {

        int slen = s.length();
        millenium = (slen == 8);
        int dlen = slen + 2;
        char[] d = new char[dlen];

        int ti = dlen -1;

        d[1] = s.charAt(--slen);
        d[0] = s.charAt(--slen);
        d[2] = '/';
        d[4] = s.charAt(--slen);
        d[3] = s.charAt(--slen);
        d[5] = '/';

        while (slen > 0) d[ti--] = s.charAt(--slen);

        textSet(new String(d));

    }

    /**
     * get the number ending at index i within a string and return
     * the index of its first digit;
     * return -1 if no number encounted or
     * number exceed 4 digits
     */
    static int getNum(String s, int i) {

        int j = i;

        while (j > 0) {
            char c = s.charAt(j-1);
            if ( '0' > c ||  c > '9') break;
            j--;
        }
        if (i == j || i - j > 4) return -1;
        return j;

    }

    /**
     * pass non-nummeric characters backwards and return index of the
     * first of them ; return -1 if none encountered.
     */
    static int passSep(String s, int i) {

        int j = i;

        while (j > 0) {
            char c = s.charAt(j-1);
            if ( '0' <= c && c <= '9') break;
            j--;
        }
        if (i == j) return -1;
        return j;

    }

    /**
     * scan a date string of the form day-month-year
     * and return yymmdd or yyyymmdd, return null if string is invalid
     * upper bound is check but not lower bound therefore day = 0
     * mean day not specified.
     */
    static String scanDate(String s) {

        String zs;
        int i, j;
        int slen = s.length();
        int yy, mm, dd;
        yy = mm = dd = 0;

        i = 0;

        // get last number => year in any case

        if ((j = getNum(s, slen)) < 0) return null;
        if ((yy = M.ctoi(s.substring(j, slen))) > 9999) return null;
        if ((i = passSep(s, j)) < 0) return null;

        // get second last number, the month

        if ((j = getNum(s, i)) < 0) return null;
        if ((mm = M.ctoi(s.substring(j,i))) > 99 ) return null;

        // get third last number => day in any case

        if (j > 0) {
            if ((i = passSep(s, j)) < 0) return null;
            if ((j = getNum(s, i)) < 0) return null;
            if ((dd = M.ctoi(s.substring(j, i))) > 99 ) return null;
        }

        // construct date string

        if (yy > 99) zs = M.itoc(yy, 4);
        else zs = M.itoc(yy, 2);

        zs += M.itoc(mm, 2);
        zs += M.itoc(dd, 2);

        return zs;

    } 

    /**
     * get a string from the clipboard and paste the digits
     * as a date in edit box. the orginal string is scanned
     * if not all digits.
     */
    public void paste() {

        // if not editable return

        if (!isEditable()) return;

        // get text from clipboard , if null, return

        String s = Mclip.getText();
        if (s == null) return;

        s = s.trim();

        if (! Ms.digit(s)) s = scanDate(s);

        // if not adaptable return

        if (s == null) return;

        int len = s.length();
        if (len != 6 && len != 8) return;

        if (millenium && len == 6) s = "25" + s;
        else
        if (!millenium && len == 8) s = s.substring(2);

        setText(s);
        signalUpdate();

    }

    /**
     * signal parent a new date was set
     */
    void signalUpdate() {

        // if commanded , do not signal
            
        if (onCommand) return;

        parentFrame().getWindow().doDfield(this);

    }

    /*
     * to prevent the caret to be positionned on slash.
     */

    class CaretHandler implements CaretListener {

        /**
         * force to move when positionned on the
         * separator.
         */
        public void caretUpdate(CaretEvent e) {

            if (ignoreCaret) return;

            int cpos = getCaretPosition();

            if (cpos == 2 || cpos == 5) {
                if (curPos < cpos) curPos = cpos + 1;
                else curPos = cpos -1;
                setCaretPosition(curPos);
            }
            else {
                curPos = cpos;
            }

        }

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
            if (chr < '0' ||'9' < chr) return;

            byte[] p = textGet().getBytes();

            int cpos = getCaretPosition();

            if (cpos == 10 && millenium || cpos == 8 && !millenium) return;

            ignoreCaret = true;
            p[cpos] = (byte) chr;
            textSet(new String(p));

            if (cpos == 1 || cpos == 4) cpos += 2; else cpos++;

            setCaretPosition(cpos);
            curPos = cpos;

            ignoreCaret = false;

            signalUpdate();
      
        } 

    }
}
