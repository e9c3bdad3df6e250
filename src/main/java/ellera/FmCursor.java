/*
 * Cursor over a vector of text fields that marks the current position by border colour chosen from
 * the format array: 0 gives orange, 2 red, anything else cyan. Index -1 stands for the separate
 * last-cursor label. moveTo turns the old position's border gray, or hides the label, before
 * visible repaints the new one, so lastCursor must have set the label before index -1 is used.
 */
package ellera;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * cursor class specialized for fmask class
 */

class FmCursor extends PCursor {

    JLabel cline;
    char[] format;

    static Border curThai = BorderFactory.createLineBorder(Color.red);
    static Border curEngl = BorderFactory.createLineBorder(Color.cyan);
    static Border curNmbr = BorderFactory.createLineBorder(Color.orange);
    static Border curOff = BorderFactory.createLineBorder(Color.gray);

    FmCursor(Mvector vec, char[] format) {

        super(vec);

        try {
            member = Class.forName("javax.swing.JTextField"); 
        } catch (ClassNotFoundException e) {
            ErrorBox.trap(21, "FmCursor.constructor: unexpected class not found");
        }

        this.format = format;

    }

    /**
     * special function to the control of the fmask "last cursor"
     */
    void lastCursor(JLabel c) { cline = c; }

    /**
     * override the general "pcursor" moveTo method
     */
    void moveTo(int idx) {

        if (currIdx == -1) {
            cline.setVisible(false);
        }
        else {
            JComponent c = (JComponent) vcmp.elementAt(currIdx);
            c.setBorder(curOff);
        }

        currIdx = idx;

        visible(on);

    }

    /**
     * special function to control cursor visibility
     */
    void visible(boolean b) {

        on = b;

        if (currIdx == -1) {
            cline.setVisible(on);
            if (on) cline.setBorder(curThai);
            return;
        }

        JComponent c = (JComponent) vcmp.elementAt(currIdx);

        if (on) {
            // format needs an entry for every index in the vector; when the cursor is off the
            // border is gray whatever the format.
            if (format[currIdx] == 0) c.setBorder(curNmbr);
            else
            if (format[currIdx] == 2) c.setBorder(curThai);
            else
            c.setBorder(curEngl);
        }
        else {
            c.setBorder(curOff);
        }

    }
}
