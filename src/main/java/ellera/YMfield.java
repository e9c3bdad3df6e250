package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
  A `YMfield' provides input of 4 digits format as year and month  (YYMM).
  format type : "00/00" (YY/MM)

*/

public final class YMfield extends Mtext {

static final long serialVersionUID = 255102220001L;
/**
 * Display template: position 2 always holds '/', and positions 0-1 and 3-4 hold digits.
 */
private  static String format = "00/00";
private  boolean ignoreCaret; // set while the caret is moved by the program
private  int curPos;
private  boolean onCommand; // flag for command text setting

/**
  Create an empty YM Field.
*/

public YMfield() {
  setText(null);
  addKeyListener(new KeyHandler());
  addCaretListener(new CaretHandler());
  setHorizontalAlignment(JTextField.CENTER);
}

/**
  Set the String contents of this field

  @param str String object containing the characters of the string.
        the str can be null or zero length
*/

public void setText(String str) {
    // Null or empty input resets the field to "00/00".
    if (str == null || str.length() == 0) { textSet(format); }
    else {
      // Only exactly four digits are accepted. Other input is reported through ErrorBox.trap.
      if (!Ms.digit(str) || str.length() != 4)
        ErrorBox.trap(9, "YMfield.setText: " + str + " invalid YM string");
      toYMfield(str);
    }
    // ignoreCaret stops CaretHandler from moving the caret while it is reset to 0.
    ignoreCaret = true; setCaretPosition(0); curPos = 0; ignoreCaret = false;
}  

/**  
  Get the text in this field

*/

public String getText() {
    String s = super.getText();
    char[] cc = new char[4];
    int i = 0;
    // Skips index 2, so "12/34" returns "1234".
    for (int j = 0; j < 4; j++) {
      cc[j] = s.charAt(i++);
      if (i == 2) ++i;
    }
    return new String(cc);
}
  
private void textSet(String s) {
  // signalUpdate does nothing while onCommand is set, so text changes made by the program are not
  // reported.
  onCommand = true;
  super.setText(s);
  onCommand = false;
}

String textGet() {
   return super.getText();
}

/**
  Transform a str to format YY/MM. String str is not containing `/'.
  
*/

private void toYMfield(String str) {
  int len = str.length();
  // One extra char holds the '/', so "1234" becomes "12/34".
  char[] cc = new char[len+1];
  int i = 0;
  for (int j = 0; j < len; j++) {
      cc[i++] = str.charAt(j);
      if (i == 2) cc[i++] = '/';
  }
  textSet(new String(cc));
}

  /**
       If text in clipboard is in the format of YYMM or YYYYMM, or is a date,
       set this field to it in the format YY/MM.
  
  */

  public void paste() {
    if (!isEditable()) return;
    String str0 = Mclip.getText();
    if (str0 == null) return;
    str0 = str0.trim();
    if (!Ms.digit(str0)) {
      String ym = Dfield.scanDate(str0);
      if (ym == null) return;
      // An 8-char result is taken as YYYYMMDD, and chars 2 to 5 give YYMM. Otherwise the first
      // four chars are used.
      if (ym.length() == 8)
            str0 = ym.substring(2, 6);
      else str0 = ym.substring(0, 4);
      setText(str0);
      signalUpdate();
      return;
    }
    int len = str0.length();
    if (len != 6 && len != 4) return;
    // For YYYYMM input, the first two digits are dropped to leave YYMM.
    if (len == 6) str0 = str0.substring(2);
    setText(str0);
    signalUpdate();
  }
  
  void signalUpdate() {
    if (onCommand) return;
    parentFrame().getWindow().doYMfield(this);
  }  
  
  class KeyHandler extends KeyAdapter {
     int keyCode;

     public void keyPressed(KeyEvent event) {
      if (!isEditable()) return;
     keyCode = event.getKeyCode();
     // Backspace is consumed so no text is deleted. keyTyped only moves the caret back.
     if (keyCode == KeyEvent.VK_BACK_SPACE) { event.consume(); return; }
     char key = event.getKeyChar();
     if (key == KeyEvent.VK_DELETE) {
          event.consume();
          YMfield.this.setText(null);
          signalUpdate();
          return;
     }
    }
     
     public void keyTyped(KeyEvent event) {
      if (!isEditable()) return;
      // keyCode is the one saved by the last keyPressed.
      char keychar = Ms.unmapt(event.getKeyChar(), keyCode);
      event.consume();
      if (keychar == KeyEvent.VK_BACK_SPACE) {
         int start = getCaretPosition(); 
         if (start > 0) 
            setCaretPosition(start - 1);
      }
      else if (keychar >= '0' && keychar <= '9') {
       byte[] ab = textGet().getBytes();
       int start = getCaretPosition();
       // Caret position 5 is past the last digit, so the key is ignored.
       if (start == 5) return;
       ignoreCaret = true;
       // The digit overwrites the char at the caret, so the length stays 5.
       ab[start] = (byte)keychar;
       textSet(new String(ab));
       // After the second year digit, the caret jumps over '/' to position 3.
       if (start == 1) start += 2;  // skip `/'
       else start++;
       setCaretPosition(start);
       curPos = start;
       ignoreCaret = false;
       signalUpdate();
      }    
     }
   }

   class CaretHandler implements CaretListener {
   
    public void caretUpdate(CaretEvent ev) {
       if (ignoreCaret) return;
       int pos = getCaretPosition();
       // The caret never rests on the slash: moving right lands on 3, moving left lands on 1.
       if (pos == 2) {
           if (curPos < pos) {
              pos = pos + 1; curPos = pos;
           }
           else { pos = pos - 1; curPos = pos; }
           setCaretPosition(pos);
        }
        else curPos = pos;
    }
  }

} /* end YMfield */
