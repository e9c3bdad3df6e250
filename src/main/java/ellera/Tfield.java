/*
 * Text field for Thai input that keeps its own copy of the text in ks and writes it to the display
 * after each edit. A key listener takes over typing. It maps keys through Ms.unmapt and, in Thai
 * mode, M.mapt, then places each char by its class: layer-3 chars (M.is3) start a cell, and
 * layer-1, layer-2 and layer-4 chars go into, or replace marks in, the cell before the caret.
 * Edits, pastes and cuts report the field to its frame window through signalUpdate; a red caret
 * shows Thai mode.
 */
package ellera;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//------------------------------------------------------------------------------
// swing Thai TextField
//------------------------------------------------------------------------------

public final class Tfield extends Mtext
{
  /**
   * Logical text: getText returns it, while textGet returns what the display holds.
   */
  private StringBuffer ks = new StringBuffer ();
  /**
   * nlock is set by a numpad key press, so the next typed char skips Thai mapping.
   */
  private boolean thaion, nlock = false;
  private Color CaretColor, ThaiColor = Color.red;
  /**
   * Upper bound on the length of ks for both typing and pasting.
   */
  private int maxlen = 256;

  static final long serialVersionUID = 255102220001L;

  // constructor
  public Tfield (boolean thai)
  {
    addKeyListener (new KeyHandler ());
    thaion = thai;
    CaretColor = getCaretColor ();
    if (thaion) setCaretColor (ThaiColor);
  }

  public Tfield ()
  {
    this (true);
  }

  public void setThaiMode (boolean t)
  { if (t) setCaretColor (ThaiColor); else setCaretColor (CaretColor);
    thaion = t;
  }

  public void setThaiCaretColor (Color color)
  { ThaiColor = color; if (thaion) setCaretColor (ThaiColor); }

  private void toTfield (StringBuffer sb)
  { super.setText (sb.toString ()); }

  public void setLimit (int length)
  { maxlen = length; }

  public String getText ()
  { return new String (ks); }

  /**
   * Sets the logical and the displayed text together, so caret positions index both.
   */
  public void setText (String s)
  { ks = new StringBuffer (s); super.setText (ks.toString ()); }

  String textGet ()
  { return super.getText (); }

  public void paste ()                               // CTRL-V
  {
    if (!isEditable ()) return;

    String s = Mclip.getText ();
    if (s == null) return;

    String s0, s1, s2 = getText ();
    int p1 = getSelectionStart (), p2 = getSelectionEnd (), len;

    if (p2 > p1)
    {
      s0 = s2.substring (0, p1);
      s1 = s2.substring (p2);
    }
    else
    {
      p1 = getCaretPosition ();
      s0 = s2.substring (0, p1);
      s1 = s2.substring (p1);
    }

    // filter out control chars
    char [] charr = new char [len = s.length ()];
    // Each run of chars at or below space becomes one space, e.g. "a\r\n b" becomes "a b".
    int nc = 0; boolean barmed = false;
    for (int c, i = 0; i < len; i ++)
    if ( (c = s.charAt (i)) <= ' ')
    {
      if (!barmed)
        charr [nc ++] = ' '; 
      barmed = true;
    }
    else
    {
      barmed = false;
      charr [nc ++] = (char) c;
    }

    // limit max string
    s2 = new String (charr, 0, nc);
    // The pasted part is cut so the whole stays within maxlen: with 250 chars around the caret, 10
    // pasted and maxlen 256, len is 260 and 6 pasted chars remain.
    if ( (len = s0.length () + s1.length () + s2.length ()) > maxlen)
      s2 = s2.substring (0, Math.max (0, s2.length () - len + maxlen));

    s0 += s2;
    p1 = s0.length ();
    setText (s0 + s1);
    setCaretPosition (p1);
    signalUpdate ();
  }

  public void copy ()                                // CTRL-C
  {
    String s0 = getText ();
    int p1 = getSelectionStart (), p2 = getSelectionEnd ();
    if (p2 > p1)
      s0 = s0.substring (p1, p2);

    Mclip.setText (s0);
    // With no selection the whole text was copied, and it is then selected to show that.
    if (p2 == p1)
      select (0, s0.length ());
  }

  public void cut ()                                // CTRL-X
  {
    if (!isEditable ()) return;

    String s0 = getText ();
    int p1 = getSelectionStart (), p2 = getSelectionEnd ();
    // Without a selection the whole text is cut and the field is cleared.
    Mclip.setText (p2 > p1 ? s0.substring (p1, p2) : s0);
    if (p2 > p1)
    {
      setText (s0.substring (0, p1) + s0.substring (p2, s0.length ()));
      setCaretPosition (p1);
    }
    else setText ("");
    signalUpdate ();
  }

  void signalUpdate ()
  {
    parentFrame ().getWindow ().doTfield (this);
  }

  private class KeyHandler extends KeyAdapter
  {
    /**
     * Key code of the last press; keyTyped reads it for Ms.unmapt and to tell the language toggle
     * apart from a plain underscore.
     */
    int keycode;

    public void keyPressed (KeyEvent ke)
    {
      if (!isEditable ()) return;
      int sp, l;

      // backspace = consume
      keycode = ke.getKeyCode ();
      if (keycode == KeyEvent.VK_BACK_SPACE)
      {
        // Backspace is handled in keyTyped; consuming the press keeps the default editor from
        // deleting as well.
        ke.consume ();
        return;
      }

      char ascii = ke.getKeyChar ();
      sp = getCaretPosition ();
      if (  (keycode >= KeyEvent.VK_NUMPAD0 && keycode <= KeyEvent.VK_NUMPAD9) ||
            (keycode >= KeyEvent.VK_MULTIPLY && keycode <= KeyEvent.VK_ADD) ||
            (keycode >= KeyEvent.VK_SUBTRACT && keycode <= KeyEvent.VK_DIVIDE) )
      {
        ke.consume ();
        nlock = true;
      }

      // ctrl codes
      l = ks.length ();
      if (ascii == 127)                             // Delete = consume
      {
        ke.consume ();
        // Delete removes the cell at or after the caret: it skips to the next layer-3 char, then
        // deletes it along with the marks after it. With none ahead, nothing changes.
        for ( ; sp < l; sp ++)
          if (M.is3 (ks.charAt (sp)))
            break;

        if (sp == l)
          return;

        // delete the base char together with its marks
        do
          ks.deleteCharAt (sp);
        while (sp < ks.length () && !M.is3 (ks.charAt (sp)));
        toTfield (ks);
        setCaretPosition (sp);
        signalUpdate ();
        return;
      } // ctrl codes
    } // keyPressed

    public void keyTyped (KeyEvent ke)
    {
      if (!isEditable ()) return;

      int sp, l;
      // Every typed char is consumed, so only this handler changes ks.
      ke.consume ();
      char ascii = ke.getKeyChar ();

      int pos = sp = getCaretPosition ();
      l = ks.length ();

      ascii = Ms.unmapt (ascii, keycode);       // eng

      // symbols
      if (ascii == 8)                           // backspace
      {
        if (sp == 0) return;

        // Backspace deletes the char just before the next layer-3 char at or after the caret,
        // which is the cell's last mark or else its layer-3 char.
        while (pos < l && !M.is3 (ks.charAt (pos)))
          pos ++;

        ks.deleteCharAt (--pos);
        sp = pos;
        toTfield (ks);
        setCaretPosition (sp);
        signalUpdate ();
        return;
      }
      else if (ascii == 10)   // enter key
      {
        ke.consume ();
        return;
      }
      else if (ascii == 127)                    // distinct
      {
        ke.consume ();
        return;
      }
      else if ((ascii == '_' && keycode != KeyEvent.VK_MINUS && keycode != 0 && keycode != KeyEvent.VK_SHIFT) ||
                ascii == '`' || ascii == 20)
      { // toggle language key
        // An underscore from a real key other than minus or shift, a backquote, or char 20 toggles
        // Thai mode and the caret color.
        if ( (thaion = !thaion) == true)
          setCaretColor (ThaiColor);
        else setCaretColor (CaretColor);
        return;
      } // toggle language key

      // filter out control key combinations
      if ( (ke.getModifiers () & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) != 0)
        return;

      // chars restriction
      if (l >= maxlen) return;

      // Numpad digits and operators are typed unmapped even in Thai mode; nlock is cleared after
      // one char.
      if (thaion)
        ascii = (nlock) ? ascii : M.mapt (ascii);   // numpad lock
      nlock = false;

      // type special codes onto layer-3 ascii char
      if (M.is3 (ascii))
      {
        // A new layer-3 char goes after the marks of the current cell, starting a new cell, and
        // the caret follows it.
        while (pos < l && !M.is3 (ks.charAt (pos)))
          pos ++;

        ks.insert (pos, ascii);
        toTfield (ks);
        setCaretPosition (++pos);
        signalUpdate ();
      }
      else if (M.is1 (ascii))           // almost symbols
      {
        // Marks need a cell before the caret, so they are ignored at position 0.
        if (sp == 0) return;

        while (pos < l && !M.is3 (ks.charAt (pos)))
          pos ++;

        // A layer-1 mark replaces an existing layer-1 mark, and some layer-2 marks before it are
        // dropped depending on the exact chars, before the new mark goes in at the end of the
        // cell.
        if (M.is1 (ks.charAt (pos-1)))
          ks.deleteCharAt (--pos);
        char c1 = ks.charAt (pos-1);
        if (M.is2 (c1))     // check fi-, fo-, -fl, fu-
        {
          if (c1 == M.stou ('ç'))
            ks.deleteCharAt (--pos);            // remove the c1
          else if (c1 != M.stou ('Ô') && ascii == M.stou ('ì'))
            ks.deleteCharAt (--pos);            // remove the c1
        }

        ks.insert (pos, ascii);
        toTfield (ks);
        setCaretPosition (Math.min (sp, ks.length ()));
        signalUpdate ();
      }
      else if (M.is2 (ascii))
      {
        if (sp == 0) return;

        while (pos < l && !M.is3 (ks.charAt (pos)))
          pos ++;

        // A layer-2 mark replaces a trailing layer-2 mark, or a trailing layer-1 mark together
        // with a layer-2 mark before it; the caret lands on the new mark.
        if (M.is1 (ks.charAt (pos-1)))      // remove 1 + 2 ditto
        {
          ks.deleteCharAt (--pos);
          if (M.is2 (ks.charAt (pos-1)))
            ks.deleteCharAt (--pos);
        }
        else if (M.is2 (ks.charAt (pos-1)))
          ks.deleteCharAt (--pos);          // remove 2

        ks.insert (pos, ascii);
        sp = pos;
        toTfield (ks);                      // A +B
        setCaretPosition (sp);
        signalUpdate ();
      }
      else if (M.is4 (ascii))           // verticals
      {
        if (sp == 0) return;

        while (pos < l && !M.is3 (ks.charAt (pos)))
          pos ++;

        // Walks back from the end of the cell to its layer-3 char, removing any layer-4 chars on
        // the way, then inserts the new one right after that layer-3 char.
        pos --;
        while (!M.is3 (ks.charAt (pos)))    // same char chk
        {
          if (M.is4 (ks.charAt (pos)))      // remove 4 + 4 ditto
            ks.deleteCharAt (pos);
          pos --;
        }

        pos ++;
        ks.insert (pos, ascii);             // A +B
        sp = pos;
        toTfield (ks);
        setCaretPosition (sp);
        signalUpdate ();
      }
    } // keyTyped
  } // class KeyHandler
}
