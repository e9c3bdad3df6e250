/*
 * A Swing table for editing rows held in an ATM model built from the column header strings. A key
 * handler on the table turns keystrokes into editor starts, clipboard actions, default-button
 * clicks and row delete/insert/append requests. Selection changes, finished edits and those row
 * requests are reported through cellJitter. cellJitter stores an action code and calls doMtable on
 * the window of the nearest MframeInterface ancestor, which can then read getAction. The row and
 * cell methods take model column indexes and call stopEdit first, so an open editor is committed
 * before the model changes.
 */
package ellera;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/*
 * Mtable.java - the editing table
 */

public final class Mtable extends JTable {

        /**
         * Action codes stored by cellJitter and returned by getAction.
         */
        public static final int ENDEDIT = 0;
        public static final int INSERT = 1;
        public static final int APPEND = 2;
        public static final int DELETE = 3;
        public static final int COLSELECT = 4;
        public static final int ROWSELECT = 5;

        /**
         * Default values for a new row, filled once by initRow and used by insertRow(int).
         */
        private Mvector COL = new Mvector();
        private final int RowHeight = 22;

        private DefaultTableColumnModel tcm;
        /**
         * Records, by column index, each column that has been given an editor through
         * setCellEditor.
         */
        private TableColumn[] tcx;
        private ATM atm;
        /**
         * Last action code reported to the frame; stays -1 until the first report.
         */
        private int action = -1;

        static final long serialVersionUID = 255102220001L;

        /**
         * Mtable - each column header is a String array element
         */
        public Mtable (String[] colhead) {
            super(new ATM(colhead));
            // Keeps the model typed as ATM so the row methods can call its own row operations.
            atm = (ATM)dataModel;

            setRowHeight(RowHeight);

            tcm = (DefaultTableColumnModel)getColumnModel();
            System.out.println(tcm.getColumnMargin());
            // Sized from the column count at construction, so setCellEditor accepts only indexes
            // below that count.
            tcx = new TableColumn[tcm.getColumnCount()];

            // Key handling is added on the table itself, so it runs only while the table, not an
            // open editor, has focus.
            addKeyListener(new KeyHandler());
            getTableHeader().addMouseListener(new MouseHandler());

            setTableHeaderSize();
        }
        void setTableHeaderSize() {
            JTableHeader jth = getTableHeader();
            Dimension dm = jth.getPreferredSize();
            dm.setSize(dm.width, RowHeight + 3);
        }

        /**
         * Ends any open edit, repaints, and moves the selected cell along with the dragged column
         * to its new view index; with no selected cell it stops after the repaint.
         */
        public void columnMoved(TableColumnModelEvent e) {
            // get selected columns before any editing
            stopEdit();
            Dimension dm = getSize();
            repaint(0, 0, dm.width, dm.height);
            int row = getSelectedRow();
            int col = super.getSelectedColumn();
            if (row < 0 || col < 0) { return; }
            changeSelection(row, e.getToIndex(), false, false);
        }
        private Mtable myself() { return this; }

        /**
         * Returns the model index of the selected column, so callers get the same number after
         * columns are reordered; a negative view index is passed to the conversion unchanged.
         */
        public int getSelectedColumn() {
            int vix = super.getSelectedColumn();
            return convertColumnIndexToModel(vix);
        }

        /** doEdit - start editing the selected cell, called from the
         *           key handler; a typed key is passed on to the editor
         */
        private void doEdit(KeyEvent ek) {
            int row = getSelectedRow();
            int col = super.getSelectedColumn();
            if (row < 0 || col < 0) { return; }

            if (!isCellEditable(row, col)) { return; }

            // The cast requires every editable column to use a DefaultCellEditor, as setCellEditor
            // installs.
            DefaultCellEditor ed = (DefaultCellEditor)getCellEditor(row, col);
            editCellAt(row, col);
            Component ce = ed.getComponent();
            ce.requestFocus();
            if (ek == null) { return; }
            if (!(ce instanceof JTextField)) { return; }
            // The typed key is re-sent to the editor's last key listener so the first character
            // starts the new text instead of being lost.
            KeyListener[] kl = ce.getKeyListeners();
            if (kl == null) { return; }
            int ix = kl.length - 1;

            char ch = Ms.unmapt(ek.getKeyChar(), ek.getKeyCode());
            KeyEvent ex = new KeyEvent(
                ce, 0, 0, ek.getModifiers(), ek.getKeyCode(), ch
                );
            kl[ix].keyTyped(ex);
        }
        /**
         * Runs the text field's own cut in the selected cell's editor, then stops editing so the
         * changed text is written back to the model.
         */
        public void cut() { // from MenuInterface
            int row = getSelectedRow();
            int col = super.getSelectedColumn();
            if (row < 0 || col < 0) { return; }

            if (!isCellEditable(row, col)) { return; }

            DefaultCellEditor ed = (DefaultCellEditor)getCellEditor(row, col);
            Component ce = ed.getComponent();

            if (!(ce instanceof JTextField)) { return; }
            editCellAt(row, col);
            JTextField jt = ((JTextField)ce);
            jt.cut();
            ed.stopCellEditing();
        }
        /**
         * Same steps as cut, with the field's paste; a cell that is not editable or whose editor
         * is not a text field is left alone.
         */
        public void paste() { // from MenuInterface
            int row = getSelectedRow();
            int col = super.getSelectedColumn();
            if (row < 0 || col < 0) { return; }

            if (!isCellEditable(row, col)) { return; }

            DefaultCellEditor ed = (DefaultCellEditor)getCellEditor(row, col);
            Component ce = ed.getComponent();

            if (!(ce instanceof JTextField)) { return; }
            editCellAt(row, col);
            JTextField jt = ((JTextField)ce);
            jt.paste();
            ed.stopCellEditing();
        }
        /**
         * Unlike cut and paste, copy skips the editable check, since it does not change the cell.
         */
        public void copy() { // from MenuInterface
            int row = getSelectedRow();
            int col = super.getSelectedColumn();
            if (row < 0 || col < 0) { return; }

            DefaultCellEditor ed = (DefaultCellEditor)getCellEditor(row, col);
            Component ce = ed.getComponent();

            if (!(ce instanceof JTextField)) { return; }
            editCellAt(row, col);
            JTextField jt = ((JTextField)ce);
            jt.copy();
            ed.stopCellEditing();
        }
        public void columnSelectionChanged(ListSelectionEvent e) {
            super.columnSelectionChanged(e);
            // Only the final event of a selection drag is reported, so the frame gets one
            // COLSELECT per change.
            if (e.getValueIsAdjusting()) { return; }
            cellJitter(COLSELECT);
        }
        /**
         * Row selection listener; like columnSelectionChanged it reports only non-adjusting
         * events, here as ROWSELECT.
         */
        public void valueChanged(ListSelectionEvent e) {
            super.valueChanged(e);
            if (e.getValueIsAdjusting()) { return; }
            cellJitter(ROWSELECT);
        }
        /**
         * Runs after JTable has stored the editor value, so the frame sees the new cell value with
         * ENDEDIT.
         */
        public void editingStopped(ChangeEvent ce) {
            // after editor has stopped editing
            super.editingStopped(ce);
            cellJitter(ENDEDIT);
        }
        /**
         * Stopping a DefaultCellEditor calls back into editingStopped, so this also reports
         * ENDEDIT to the frame whenever an edit was open.
         */
        public void stopEdit() {
            // stop the graphical editing
            // return immediately when not editing
            int col = getEditingColumn();
            int row = getEditingRow();
            if (col < 0 || row < 0) { return; }
            DefaultCellEditor ce = 
                (DefaultCellEditor)getCellEditor(row, col);
            ce.stopCellEditing();
        }
        /**
         * Takes a model column index; the table must sit directly in a JViewport, such as inside a
         * JScrollPane, for the cast to hold.
         */
        public void tScroll(int row, int col) {
            int vcol = convertColumnIndexToView(col);
            JViewport jp = (JViewport)getParent();
            jp.scrollRectToVisible(getCellRect(row, vcol, true));
        }

        /** cellJitter - record the action and notify the enclosing frame
         */
        private void cellJitter(int action) {
            Component parent = this;

            // Climbs the parent chain to the first MframeInterface; with none, it returns before
            // action is changed.
            do {
                parent = parent.getParent();
                if (parent == null) return;
                if (parent instanceof MframeInterface) break;
            } while (true);

            // action is set before doMtable runs so the frame can read it through getAction during
            // the call.
            this.action = action;
            ((MframeInterface)parent).getWindow().doMtable(this);
        }

        /** getAction - return the last action that that was done
         *              for the table
	 */
        public int getAction() { return action; }


        /** initRow - set the default values used by insertRow(int),
         *            only once
         */
        public void initRow(Object [] ox) {
            // Only the first call has effect; later calls leave the defaults as they are.
            if (COL.size() > 0) {
                return;
            }
            int ix;
            int vv = ox.length;
            for (ix = 0; ix < vv; ++ix) {
                COL.add(ox[ix]);
            }
        }
        /** setCellEditor - this is the correct cell editor for each column.
         *                  JComponent is base class.  A renderer is also set
         */
        public void setCellEditor(int col, JComponent js) {
            // col is a column-model (view) index, which matches the model index only while no
            // column has been moved.
            TableColumn tcz = tcm.getColumn(col);
            tcx[col] = tcz;

            // The first matching test wins, so the specific field classes are checked before the
            // plain JTextField and JComboBox cases, and only date, number, MYfield and YMfield
            // columns get their own renderer. A component matching none of the tests leaves the
            // column editor unchanged.
            if (js instanceof Dfield) {
                tcz.setCellEditor(new DefaultCellEditor(((Dfield)js)));
                setCellRenderer(col, new DateRenderer());
                return;
            }
            if (js instanceof Nfield) {
                tcz.setCellEditor(new DefaultCellEditor(((Nfield)js)));

                setCellRenderer(col, new NumberRenderer());
                return;
            }
            if (js instanceof Tfield) {
                tcz.setCellEditor(new DefaultCellEditor(((Tfield)js)));
                return;
            }
            if (js instanceof ISfield) {
                tcz.setCellEditor(new DefaultCellEditor(((ISfield)js)));
                return;
            }
            if (js instanceof MYfield) {
                tcz.setCellEditor(new DefaultCellEditor(((MYfield)js)));
                setCellRenderer(col, new MYfieldRenderer());
                return;
            }
            if (js instanceof YMfield) {
                tcz.setCellEditor(new DefaultCellEditor(((YMfield)js)));
                setCellRenderer(col, new YMfieldRenderer());
                return;
            }
            if (js instanceof JTextField) {
                tcz.setCellEditor(new DefaultCellEditor(((JTextField)js)));
                return;
            }
            if (js instanceof TComboBox) {
                tcz.setCellEditor(new DefaultCellEditor(((TComboBox)js)));
                return;
            }
            if (js instanceof JComboBox) {
                tcz.setCellEditor(new DefaultCellEditor(((JComboBox)js)));
                return;
            }
            if (js instanceof JCheckBox) {
                ((JCheckBox)js).setHorizontalAlignment(JCheckBox.CENTER);
                tcz.setCellEditor(new DefaultCellEditor(((JCheckBox)js)));
                return;
            }
        }
        private void setCellRenderer(int col, DefaultTableCellRenderer dr) {
            tcm.getColumn(col).setCellRenderer(dr);
        }

    // key codes passed on without handling
    static int[] ignoreKey = {
        KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
        KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_HOME, KeyEvent.VK_END
    };
    /** KeyHandler - handle keyboard keys for the table cells
     */
    private class KeyHandler extends KeyAdapter {

        /**
         * Key code saved in keyPressed for keyTyped, since AWT typed events carry no key code.
         */
        int k;

        public void keyPressed(KeyEvent e) {

            k = e.getKeyCode();
            if (k == KeyEvent.VK_BACK_SPACE) {
                // Backspace is swallowed so it neither edits the cell nor reaches other handlers.
                e.consume();
                return;
            }
            int ix;
            int vv = ignoreKey.length;
            for (ix = vv - 1; ix >= 0; --ix) {
                if (k == ignoreKey[ix]) { return; }
            }
            char ch = e.getKeyChar();
            // Tab is not consumed, so JTable still moves to the next cell.
            if (ch == '\t') { return; }
            e.consume();
            if (ch == '\n') {
              // Plain Enter opens the editor on the selected cell without a starting key;
              // Ctrl+Enter clicks the default button of the nearest JFrame or JDialog, and does
              // nothing when neither ancestor or default button exists.
              if ((e.getModifiers() & KeyEvent.CTRL_MASK) == 0) {
                doEdit(null);
                return;
              }
              // search for default button and push it
              Component cx = myself();
              JRootPane jp;
              do {
                cx = cx.getParent();
                if (cx == null) { return; }
                if (cx instanceof JFrame) {
                    jp = ((JFrame)cx).getRootPane();
                    break;
                }
                if (cx instanceof JDialog) {
                    jp = ((JDialog)cx).getRootPane();
                    break;
                }
              } while (true);
              JButton jb = jp.getDefaultButton();
              if (jb != null) { jb.doClick(); }
              return;
            }
            // The Delete character reports DELETE; Insert, which produces no character, reports
            // APPEND with Shift held and INSERT otherwise.
            if (ch == (char)KeyEvent.VK_DELETE) {
                cellJitter(DELETE);
                return;
            }
            if (ch == KeyEvent.CHAR_UNDEFINED && k == KeyEvent.VK_INSERT) {
                if (e.isShiftDown()) {
                    cellJitter(APPEND);
                } else { 
                    cellJitter(INSERT);
                }
                return;
            }
        }
        public void keyTyped(KeyEvent e) {

            e.consume();
            int mz = e.getModifiers();
            // Alt combinations are ignored so they do not start an edit.
            if ((mz & KeyEvent.ALT_MASK) != 0) {return;}
            char c = Ms.unmapt(e.getKeyChar(), k);

            // With Ctrl held the typed character is the control code: 0x18 is Ctrl+X, 0x03 is
            // Ctrl+C and 0x16 is Ctrl+V; other Ctrl keys are dropped.
            if ((mz & KeyEvent.CTRL_MASK) != 0) {
                if (c == 0x18) {cut(); return;}
                if (c == 0x03) {copy(); return;}
                if (c == 0x16) {paste();return;}
                return;
            }
            // Only printable ASCII, space through tilde, starts an edit with that character.
            if (' ' <= c && c <= '~') {doEdit(e); return;}
        }
    }
    public void setEditable(boolean[] zx) {
        atm.setEditable(zx);
    }

    /**
     * Deletes from the last selected row to the first so earlier deletions do not shift the rows
     * still to go; for selected rows 2 and 5, row 5 goes first, then row 2.
     */
    private void deleteRow() {
        stopEdit();
        int[] a = getSelectedRows();
	int ix;
        for (ix = a.length - 1; ix >= 0; --ix) {
            atm.deleteRow(a[ix]);
        }
    }
    public void deleteRow(int row) {
        stopEdit();
        atm.deleteRow(row);
    }
    /** insertRow - initialize an empty row at this row, with default values
     */
    public void insertRow(int row) {
        stopEdit();
        atm.insertRow(row, COL);
    }
    /**
     * The array is copied into a new Mvector in order; an empty array inserts nothing.
     */
    public void insertRow(int row, Object[] ox) {
        stopEdit();
        int vv = ox.length;
        if (vv == 0) { return; }
        int ix;
        Mvector mv = new Mvector();
        for (ix = 0; ix < vv; ++ix) {
            mv.add(ox[ix]);
        }
        atm.insertRow(row, mv);
    }
    public void appendRow(Object[] ox) {
        stopEdit();
        int vv = ox.length;
        if (vv == 0) { return; }
        int ix;
        Mvector mv = new Mvector();
        for (ix = 0; ix < vv; ++ix) {
            mv.add(ox[ix]);
        }
        atm.appendRow(mv);
    }
    /**
     * Returns the row's values as a new array, or null when the model has no such row.
     */
    public Object[] getRow(int row) {
        stopEdit();
        Mvector dv = atm.getRow(row);
        if (dv == null) { return null; }
        int vv = dv.size();
        Object[] ox = new Object[vv];
        int ix;
        for (ix = 0; ix < vv; ++ix) {
            ox[ix] = dv.get(ix);
        }
        return ox;
    }
    /**
     * Replaces the row with the array values; an empty array leaves the row unchanged.
     */
    public void updateRow(int row, Object[] ox) {
        stopEdit();
        int vv = ox.length;
        if (vv == 0) { return; }
        int ix;
        Mvector mv = new Mvector();
        for (ix = 0; ix < vv; ++ix) {
            mv.add(ox[ix]);
        }
        atm.updateRow(row, mv);
    }
    public Object getCell(int row, int col) {
        // col is a model index and is converted to the current view position before the model is
        // read.
        int vcol = convertColumnIndexToView(col);
        return atm.getValueAt(row, vcol);
    }
    public void updateCell(int row, int col, Object ox) {
        int vcol = convertColumnIndexToView(col);
        atm.setValueAt(ox, row, vcol);
    }
    public void setColumnWidth(int col, int width) {
        tcm.getColumn(col).setPreferredWidth(width);
    }
    /**
     * Takes a model column index and selects that cell without extending or toggling the
     * selection.
     */
    public void setSelectedCell(int row, int col) {
        stopEdit();
        int vcol = convertColumnIndexToView(col);
        changeSelection(row, vcol, false, false);
    }
    /**
     * Clicking a header gives the table focus, so the key handler receives the next keys.
     */
    class MouseHandler extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // Request focus when user clicks the table header
            myself().requestFocus();
        }
    }
}
