package ellera;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Keyboard focus manager that reports a tab out of an input field
 * to the enclosing MframeInterface.
 */
class CManager extends DefaultKeyboardFocusManager {
    public void focusNextComponent (Component c)
    {
        // Focus moves first; only then is the frame told about the tab.
        super.focusNextComponent (c);
//  Find the enclosing frame and let it handle the tab for input fields
	      Component cc = c;
              // The search ends at the first MframeInterface ancestor, whether or not the
              // component type matches.
              for (Component p=c; p != null; p=p.getParent())
              {
              if (p instanceof MframeInterface)
              {
                 MframeInterface mfrm =(MframeInterface)p;
                 // Only these input field types are reported; any other component is skipped.
                 if (cc instanceof Dfield ||
                     cc instanceof MYfield||
                     cc instanceof YMfield||
                     cc instanceof Tfield ||
                     cc instanceof ISfield||
                     cc instanceof Nfield ||
                     cc instanceof JPasswordField ||
                     cc instanceof JTextField )
                     {mfrm.doTab(cc);}
                 return;
	  }}
    }
}
