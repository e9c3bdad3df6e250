/*
 * Adds Thai type-ahead to a JList. A typed key is mapped through Ms.unmapt and M.mapt, and keys
 * below 'ก' are ignored. The search starts after the selected item, or at item 0 when none is
 * selected, and wraps so that the selected item is checked last. It selects and scrolls to the
 * first String item whose first char equals the key.
 */
package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.ListModel;

public class ThaiList
{
  static final long serialVersionUID = 255102220001L;

  public static void set (JList<?> list)
  {
    KeyHandler listener = new KeyHandler ();
    listener.list = list;
    list.addKeyListener (listener);
  }

  static class KeyHandler extends KeyAdapter
  {
    JList<?> list;

    public void keyTyped (KeyEvent e)
    {
      char key = e.getKeyChar ();
      key = Ms.unmapt (key, 1);
      key = M.mapt (key);
      if (key < 'ก') return;
      ListModel model = list.getModel ();

      int size = model.getSize ();
      if (size == 0) return;
      int sp = list.getSelectedIndex ();
      if (sp < 0)
        sp = 0;
      else
        if (++sp >= size)
          sp = 0;
      int base = sp;
      do
      {
        if (key == ((String)model.getElementAt (sp)).charAt (0))
        {
          list.setSelectedIndex (sp);
          list.ensureIndexIsVisible (sp);
          return;
        }

        if (++sp >= size)
          sp = 0;
      } while (sp != base);
    }
  }
}
