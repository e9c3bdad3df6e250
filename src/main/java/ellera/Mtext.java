/*
 * Abstract base for the text edit fields: a subclass supplies the text (textGet) and the change
 * notice (signalUpdate). cut and copy go through Mclip, and parentFrame finds the enclosing
 * MframeInterface window. setEnabled toggles editability and background colour rather than
 * disabling the field.
 */
package ellera;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTextField;

/*
 * Mtext.java - the base for text editing fields.
 */

abstract class Mtext extends JTextField {

    boolean disable;

    static final long serialVersionUID = 255102220001L;

abstract void signalUpdate();

abstract String textGet();

public void cut() { // to the clipboard, then delete
    // A read-only field keeps its text; otherwise the full text goes to the clipboard, the field
    // is cleared, and the subclass is told.
    if (!super.isEditable()) {return;}
    Mclip.setText(textGet());
    super.setText("");
    signalUpdate();
}
public void copy() {
    String text = textGet();
    Mclip.setText(text);
    // Selects the whole text to show what was copied.
    select(0, text.length());
}
MframeInterface parentFrame() {
    Component parent = this;
    do {
	parent = parent.getParent();
	if (parent instanceof MframeInterface) { break; }
    } while (true);
    return (MframeInterface)parent;
}

/**
 * disable is the inverse of the enabled state, so this returns when z already matches it; the
 * field stays focusable while read-only and only its caret is hidden.
 */
public void setEnabled(boolean z) {

    if (z != disable) { return; }

    if (z) {
	super.setEditable(true);
	super.setBackground(Color.white);
        if (super.isFocusOwner()) {super.getCaret().setVisible(true);}
    } else {
	super.setEditable(false);
	super.setBackground(Mcolor.disable());
        if (super.isFocusOwner()) {super.getCaret().setVisible(false);}
    }
    disable = !z;
}
}
