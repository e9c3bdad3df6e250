/*
 * Combo box with a Thai input mode, shown by a gray arrow button, and Thai-aware type-ahead.
 * Selecting an item reports the box to the window of its nearest MframeInterface ancestor. Typed
 * keys are mapped through Ms.unmapt and, in Thai mode, M.mapt before the items are searched by
 * first char.
 */
package ellera;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public final class TComboBox extends JComboBox<Object>
{
  static final long serialVersionUID = 255102220001L;

  private boolean thaion = true;
  private Component cbbutton;
  /**
   * Shared by all instances: cbcol is the default button color of the first box created.
   */
  private static Color cbcol, thcol;
  private Object [] elements;

  public TComboBox (Object [] items)
  {
    super (items);
    init ();
  }

  public TComboBox ()
  {
    init ();
  }

  private void init ()
  {
    addItemListener (new ComboBoxListener ());
    setKeySelectionManager (new TComboBoxKey ());
    // Component 0 is taken as the arrow button whose color shows the mode.
    cbbutton = getComponent (0);
    if (cbcol == null)
    {
      cbcol = cbbutton.getBackground ();
      thcol = Color.gray.brighter ();
    }
    setColor ();
  }

  private void setColor ()
  {
    if (thaion)
      cbbutton.setBackground (thcol);
    else
      cbbutton.setBackground (cbcol);
  }

  public void setThaiMode (boolean t)
  { thaion = t; setColor (); }

  class ComboBoxListener implements ItemListener
  {
      public void itemStateChanged (ItemEvent e)
      {
        if (e.getStateChange () == ItemEvent.SELECTED)
          signalUpdate ();
      }
  }

  private void signalUpdate ()
  {
    Component p = this;
    while ( (p = p.getParent ()) != null)
      if (p instanceof MframeInterface)
      {
        ((MframeInterface)p).getWindow ().doComboBox (this);
        return;
      }
  }

  private class TComboBoxKey implements JComboBox.KeySelectionManager
  {
    @Override
    public int selectionForKey (char aKey, ComboBoxModel model)
    {
      DefaultComboBoxModel m = (DefaultComboBoxModel) model;
      if (aKey == '\n') return -1;
      aKey = Ms.unmapt (aKey, 1);
      if (thaion) aKey = M.mapt (aKey);
      int size = m.getSize ();
      if (size == 0) return -1;

      // The search starts after the selected item and wraps: with 3 items and item 1 selected it
      // tries 2, then 0, and gives up on coming back to 1. n caps it at one pass when nothing is
      // selected. Items must be Strings.
      int i = m.getIndexOf (m.getSelectedItem ());
      int index = i, n = 0;
      do
      {
        index = (index + 1) % size;
        if (index == i || n++ == size) return -1;   // one pass over the items
      } while (!ncmp (aKey, ((String)m.getElementAt (index)).charAt(0)));
      return index;
    } // selectionForKey
  } // TComboBoxKey

  private static boolean ncmp (char c, char d)
  {
    // Letters match in either case; other chars must match exactly.
    if (!Character.isLetter (c)) return c==d;
    char e = Character.isLowerCase (c)? Character.toUpperCase (c) :
                                        Character.toLowerCase (c);
    return c == d || e == d;
  }
} // TComboBox
