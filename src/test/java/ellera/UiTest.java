/*
 * Builds App, an Mframe that records its do callbacks, and Control, an MController that records
 * the command strings it gets, then drives Thai-aware fields by passing synthetic KeyEvents
 * straight to each component's KeyListeners, with no focus and no event queue. Components are
 * joined to the frame with addcom, and the tests expect every edit to then reach both the matching
 * callback and Control. Menus, the toolbar, the right-button clipboard menu and Msg need showing
 * windows, so those steps run on the event thread. The popup, find and popupIn helpers search the
 * window tree depth first for what to click.
 */
package ellera;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Application frames and Thai input controls, on a real Mframe (X display) */
public class UiTest {

    /**
     * Thai code points named as the expected texts use them.
     */
    static final char KO = '\u0e01', SARA_A = '\u0e31', MAI_THO = '\u0e49', MAI_EK = '\u0e48', SARA_U = '\u0e38';

    /** an application frame that records its callbacks */
    static class App extends Mframe {
        /**
         * Callbacks in the order they came, so tests can check both order and count.
         */
        final List<String> calls = new ArrayList<>();
        App() { super("app"); }
        public void doTfield(Object o) { calls.add("Tfield"); }
        public void doMarea(Object o) { calls.add("Marea"); }
        public void doNfield(Object o) { calls.add("Nfield"); }
        public void doDfield(Object o) { calls.add("Dfield"); }
        public void doMYfield(Object o) { calls.add("MYfield"); }
        public void doYMfield(Object o) { calls.add("YMfield"); }
        public void doISfield(Object o) { calls.add("ISfield"); }
        public void doMtime(Object o) { calls.add("Mtime"); }
        public void doMformat(Object o) { calls.add("Mformat"); }
        public void doComboBox(Object o) { calls.add("ComboBox"); }
        public void doButton(Object o) { calls.add("Button"); }
        /**
         * Records the button's name, which the toolbar test expects as "ToolBar Next".
         */
        public void doToolBar(Object o) { calls.add("ToolBar " + ((JButton) o).getName()); }
        public void doMenu(int id) { calls.add("Menu " + id); }
    }

    static class Control extends MController {
        final List<String> actions = new ArrayList<>();
        Control(MviewInterface v) { super(v); }
        /**
         * Gets the component's name or the menu id as text, for example "name", "Next" or "11".
         */
        public void actionOccur(String cmd) { actions.add(cmd); }
    }

    /** keys as the keyboard gives them: pressed, then typed */
    static void type(Component c, String keys) {
        for (char ch : keys.toCharArray()) {
            // Character 8 maps to the Backspace key. Other characters use the key code of their
            // upper case, so 'd' gets the code for D and 'N' the same.
            int code = ch == 8 ? KeyEvent.VK_BACK_SPACE : KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(ch));
            KeyEvent pressed = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch);
            KeyEvent typed = new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch);
            // Each character goes to every listener as pressed and then typed, in the order a
            // keyboard sends them.
            for (KeyListener l : c.getKeyListeners()) l.keyPressed(pressed);
            for (KeyListener l : c.getKeyListeners()) l.keyTyped(typed);
        }
    }

    /**
     * Sends only a pressed event, for keys such as Delete and Enter that give no typed character.
     */
    static void press(Component c, int code, char ch) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch);
        for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
    }

    @Test public void thaiTyping() {
        App app = new App();
        Control ctl = new Control(app);
        Tfield t = new Tfield();
        t.setName("name");
        app.addcom(t);
        type(t, "dyh");                                      // ko, upper vowel, tone
        assertEquals("" + KO + SARA_A + MAI_THO, t.getText());
        type(t, "j");                                        // a second tone replaces the first
        assertEquals("" + KO + SARA_A + MAI_EK, t.getText());
        type(t, "`ab");                                      // language toggle: English
        assertEquals("" + KO + SARA_A + MAI_EK + "ab", t.getText());
        t.setCaretPosition(0);
        press(t, KeyEvent.VK_DELETE, (char) 127);            // Delete: the base with its marks
        assertEquals("ab", t.getText());
        type(t, "\u001b");                                   // Escape: nothing
        assertEquals("ab", t.getText());
        t.setText("");
        type(t, "`duj");                                     // Thai again: ko, upper vowel ii, tone
        // After "`duj" the field holds ko, a vowel and a tone, so caret 3 is at the end.
        t.setCaretPosition(3);
        type(t, "N");                                        // thanthakhat takes the vowel's and tone's place
        assertEquals("" + KO + '\u0e4c', t.getText());
        assertEquals("Tfield", app.calls.get(0));
        assertEquals("name", ctl.actions.get(0));
        // Each callback has a matching action in Control, one for one.
        assertEquals(app.calls.size(), ctl.actions.size());

        Marea a = new Marea(3, 20);
        app.addcom(a);
        type(a, "dyh");
        // Enter is sent as a press, which breaks the line in the area.
        press(a, KeyEvent.VK_ENTER, '\n');
        type(a, "d6j");                                      // ko, lower vowel u, tone
        assertEquals("" + KO + SARA_A + MAI_THO + "\n" + KO + SARA_U + MAI_EK, a.getText());
        a.setCaretPosition(0);
        press(a, KeyEvent.VK_DELETE, (char) 127);
        assertEquals("\n" + KO + SARA_U + MAI_EK, a.getText());
        assertTrue(app.calls.contains("Marea"));
        Marea b = new Marea(3, 20);
        app.addcom(b);
        // Backspace removes the last ko, leaving ko, a line break, a tab and ko.
        type(b, "d\n\tdd\b");                               // Enter, Tab, Backspace
        assertEquals(KO + "\n\t" + KO, b.getText());
        app.dispose();
    }

    @Test public void numberField() {
        App app = new App();
        // Two decimals: textGet shows the grouped form and getText the plain form.
        Nfield n = new Nfield(2);
        app.addcom(n);
        type(n, "1234.5");
        assertEquals("1,234.50", n.textGet());
        assertEquals("1234.50", n.getText());
        n.setCaretPosition(0);
        type(n, "-");
        assertEquals("-1,234.50", n.textGet());
        // The caret counts in the shown text "-1,234.50", so position 6 is after the 4, and
        // Backspace removes it, giving -123.50.
        n.setCaretPosition(6);
        type(n, "\b");
        assertEquals("-123.50", n.textGet());
        // A value with one decimal is padded to two.
        n.setText("-7.5");
        assertEquals("-7.50", n.textGet());
        // Text that is not a number fails with code 11.
        try { n.setText("1x"); fail(); } catch (ErrorBox e) { assertEquals(11, e.errorCode()); }
        assertEquals("Nfield", app.calls.get(0));
        app.dispose();
    }

    @Test public void dateAndTimeFields() {
        App app = new App();
        Dfield d = new Dfield();
        MYfield my = new MYfield();
        YMfield ym = new YMfield();
        ISfield is = new ISfield(5);
        Mtime tm = new Mtime();
        for (JComponent c : new JComponent[] {d, my, ym, is, tm}) app.addcom(c);
        // The x is dropped, and the digits give day 10, month 12 and year 2569. getText puts the
        // year first: 25691210.
        type(d, "1x0122569");
        type(my, "122569");
        type(ym, "6912");
        // The letter is dropped and five digits remain.
        type(is, "12a345");
        type(tm, "235959");
        assertEquals("10/12/2569", d.textGet());
        assertEquals("25691210", d.getText());
        assertEquals("12/2569", my.textGet());
        assertEquals("256912", my.getText());
        assertEquals("69/12", ym.textGet());
        assertEquals("6912", ym.getText());
        assertEquals("12345", is.getText());
        assertEquals("23:59:59", tm.textGet());
        assertEquals("235959", tm.getText());
        // The LinkedHashSet drops repeats but keeps first order, so each field called back, in the
        // order it was typed into.
        assertEquals(List.of("Dfield", "MYfield", "YMfield", "ISfield", "Mtime"),
                     new ArrayList<>(new java.util.LinkedHashSet<>(app.calls)));
        is.setText("1234");                                  // not its length: zeros
        assertEquals("00000", is.getText());
        // An entry left at 0 means that setter threw nothing, so the assert below catches a
        // missing error.
        int[] codes = new int[4];
        Runnable[] bad = {() -> d.setText("2569121"), () -> my.setText("12x569"), () -> ym.setText("691"),
                          () -> tm.setText("2359")};
        for (int i = 0; i < bad.length; i++)
            try { bad[i].run(); } catch (ErrorBox e) { codes[i] = e.errorCode(); }
        for (int c : codes) assertTrue(c > 0);
        // Null is taken as 00:00:00.
        tm.setText(null);
        assertEquals("00:00:00", tm.textGet());
        app.calls.clear();
        // Pasting a full date into the year-month field keeps year 70 and month 12, and after the
        // clear only YMfield calls back.
        Mclip.setText("10/12/2570");                         // a date pasted into YY/MM
        ym.paste();
        assertEquals("7012", ym.getText());
        assertEquals(List.of("YMfield"), app.calls);
        app.dispose();
    }

    @Test public void tableRows() throws Exception {
        Mtable t = new Mtable(new String[] {"date", "amount", "month", "ym"});
        t.setCellEditor(0, new Dfield());
        t.setCellEditor(1, new Nfield(2));
        t.setCellEditor(2, new MYfield());
        t.setCellEditor(3, new YMfield());
        // Values are stored plain, and each column's editor also sets how the value is shown.
        t.appendRow(new Object[] {"25691210", "-1234.50", "256912", "6912"});
        t.appendRow(new Object[] {"25700101", "5.00", "257001", "7001"});
        assertEquals(2, t.getRowCount());
        String[] want = {"10/12/2569", "-1,234.50", "12/2569", "69/12"};
        t.appendRow(new Object[] {"", "", "", ""});
        for (int c = 0; c < 4; c++) {
            assertEquals(want[c], ((JLabel) t.prepareRenderer(t.getCellRenderer(0, c), 0, c)).getText());
            // The all-empty third row is shown as empty text in every column.
            assertEquals("", ((JLabel) t.prepareRenderer(t.getCellRenderer(2, c), 2, c)).getText());
        }
        javax.swing.JFrame f = new javax.swing.JFrame();     // key bindings act in a showing window
        f.add(t);
        f.pack();
        SwingUtilities.invokeAndWait(() -> f.setVisible(true));
        t.changeSelection(0, 0, false, false);
        // The event goes straight to the table, so the arrow key's binding acts only because the
        // frame is showing.
        t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        assertEquals(1, t.getSelectedRow());                 // the arrow key moves the selection
        f.dispose();
        // updateCell stores the plain value, and the cell shows it grouped.
        t.updateCell(1, 1, "1000000.00");
        assertEquals("1,000,000.00", ((JLabel) t.prepareRenderer(t.getCellRenderer(1, 1), 1, 1)).getText());
        // Deleting row 0 moves the later rows up, so the 2570 row is now first.
        t.deleteRow(0);
        assertEquals(2, t.getRowCount());
        assertEquals("25700101", t.getValueAt(0, 0));
    }

    /**
     * The timeout fails the test instead of letting it hang if a key search never returns.
     */
    @Test(timeout = 10000) public void thaiKeySelection() throws Exception {
        App app = new App();
        String[] items = {"\u0e01\u0e32", "\u0e04\u0e32", "\u0e02\u0e32", "\u0e04\u0e2d"};
        TComboBox box = new TComboBox(items);
        app.addcom(box);
        // Key '8' matches index 1, the first item starting with kho khwai.
        assertEquals(1, box.getKeySelectionManager().selectionForKey('8', box.getModel()));  // kho khwai
        box.setSelectedIndex(1);
        // With index 1 selected, the search starts after it and finds index 3.
        assertEquals(3, box.getKeySelectionManager().selectionForKey('8', box.getModel()));  // the next one
        assertEquals(-1, box.getKeySelectionManager().selectionForKey('x', box.getModel()));
        box.setSelectedIndex(-1);                            // nothing selected, no match: returns
        assertEquals(-1, box.getKeySelectionManager().selectionForKey('x', box.getModel()));
        // Setting the selection made the frame's ComboBox callback run.
        assertEquals("ComboBox", app.calls.get(app.calls.size() - 1));
        JList<String> list = new JList<>(items);
        // ThaiList.set gives a plain JList the same key search as the combo box.
        ThaiList.set(list);
        type(list, "8");
        assertEquals(1, list.getSelectedIndex());
        type(list, "8");
        assertEquals(3, list.getSelectedIndex());
        // With no match, the selection stays where it was.
        type(list, "x");                                     // no item begins with it
        assertEquals(3, list.getSelectedIndex());
        type(list, "-");                                     // kho khai
        assertEquals(2, list.getSelectedIndex());
        app.dispose();
    }

    @Test public void formatBoxes() {
        App app = new App();
        Mformat f = new Mformat("NNS-UUT");
        app.addcom(f);
        // Letters in the U slots become upper case, and x and ! are dropped. In the last slot the
        // d key gives ko through the Thai keyboard layout.
        type(f, "1x2ab!d");
        assertEquals("12AB" + KO, f.getText());
        assertEquals("12-AB" + KO, f.getFormattedText());
        // setText accepts the formatted form, and getText drops the dash.
        f.setText("34-CD\u0e02");
        assertEquals("34CD\u0e02", f.getText());
        // Text shorter than the pattern fails with code 20, and a pattern the field cannot read
        // fails with code 18.
        try { f.setText("1"); fail(); } catch (ErrorBox e) { assertEquals(20, e.errorCode()); }
        try { new Mformat("NX"); fail(); } catch (ErrorBox e) { assertEquals(18, e.errorCode()); }
        // Delete blanks the field to five spaces, one for each input slot.
        press(f, KeyEvent.VK_DELETE, (char) 127);
        assertEquals("     ", f.getText());
        f.setEnabled(false);
        // A disabled field ignores keys, so the text stays blank.
        type(f, "12");                                       // a disabled format takes no keys
        assertEquals("     ", f.getText());
        assertTrue(app.calls.contains("Mformat"));
        app.dispose();
    }

    @Test public void menuToolbarAndClipboard() throws Exception {
        App app = new App();
        Control ctl = new Control(app);
        Mbar bar = app.setToolBar();
        bar.accessButton();
        bar.printButton();
        PullMenu menu = new PullMenu(app);
        menu.addHeader("File");
        menu.addItem(11, "Open");
        menu.addItem(12, "Close");
        menu.endItem();
        // Item 12 is disabled, which the isEnabled check below confirms.
        menu.setEnabled(12, false);
        Tfield from = new Tfield(false), to = new Tfield(false);
        from.setBounds(10, 10, 100, 25);
        to.setBounds(10, 40, 100, 25);
        app.addcom(from);
        app.addcom(to);
        app.setSize(400, 300);
        // Shown on the event thread, since the menu, toolbar and popup steps below need a showing
        // window.
        SwingUtilities.invokeAndWait(() -> app.setVisible(true));

        for (Component c : bar.getComponents())
            if ("Next".equals(c.getName())) SwingUtilities.invokeAndWait(((JButton) c)::doClick);
        JMenuItem open = app.getJMenuBar().getMenu(0).getItem(0);
        SwingUtilities.invokeAndWait(open::doClick);
        assertFalse(app.getJMenuBar().getMenu(0).getItem(1).isEnabled());
        assertEquals(List.of("ToolBar Next", "Menu 11"), app.calls);
        assertEquals(List.of("Next", "11"), ctl.actions);

        from.setText("abc");
        // Items of the right-button menu: 0 copies, 1 cuts and 2 pastes.
        popup(from, 0);                                      // copy
        popup(to, 2);                                        // paste
        assertEquals("abc", to.getText());
        from.setText("def");
        popup(from, 1);                                      // cut
        assertEquals("", from.getText());
        to.setText("");
        popup(to, 2);
        assertEquals("def", to.getText());

        javax.swing.JComboBox<String> plain = new javax.swing.JComboBox<>(new String[] {"a", "b"});
        plain.setName("plain");
        // A plain Swing JComboBox added with addcom also reaches doComboBox, and Control gets its
        // name.
        app.addcom(plain);
        plain.setSelectedIndex(1);
        assertEquals("ComboBox", app.calls.get(app.calls.size() - 1));
        assertEquals("plain", ctl.actions.get(ctl.actions.size() - 1));
        app.dispose();
    }

    /** the right-button menu of Mclip on a field, then its item n */
    static void popup(JComponent c, int n) throws Exception {
        // A right-button release marked as the popup trigger at (5, 5) goes to every mouse
        // listener of the field.
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.event.MouseListener l : c.getMouseListeners())
                l.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3_MASK, 5, 5, 1, true));
        });
        // A second task, run after the popup has opened, searches every window for a showing popup
        // and clicks item n. If none is found the test fails.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                javax.swing.JPopupMenu m = popupIn(w);
                if (m != null) { ((JMenuItem) m.getComponent(n)).doClick(); return; }
            }
            fail("no popup");
        });
    }

    /**
     * Depth-first search that returns the first showing JPopupMenu, or null.
     */
    static javax.swing.JPopupMenu popupIn(java.awt.Container c) {
        for (Component x : c.getComponents()) {
            if (x instanceof javax.swing.JPopupMenu && x.isShowing()) return (javax.swing.JPopupMenu) x;
            if (x instanceof java.awt.Container) {
                javax.swing.JPopupMenu m = popupIn((java.awt.Container) x);
                if (m != null) return m;
            }
        }
        return null;
    }

    @Test public void messageBox() throws Exception {
        App app = new App();
        int[] ret = new int[1];
        // Msg.msg blocks until it is answered, so it runs on its own thread and stores the button
        // pressed in ret. YES | NO asks for both buttons.
        Thread t = new Thread(() -> ret[0] = Msg.msg(app, "\u0e25\u0e1a?\nline 2", Msg.QUESTION, Msg.YES | Msg.NO));
        t.start();
        JButton no = null;
        // Polls up to 100 times 50 ms for a showing Msg, then searches its content pane for the
        // button labelled No.
        for (int i = 0; i < 100 && no == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof Msg && w.isShowing())
                    for (Component c : ((Msg) w).getContentPane().getComponents())
                        no = find((java.awt.Container) c, "No");
        }
        assertNotNull(no);
        SwingUtilities.invokeAndWait(no::doClick);
        // The join waits at most five seconds for msg to return Msg.NO.
        t.join(5000);
        assertEquals(Msg.NO, ret[0]);
        app.dispose();
    }

    /**
     * Depth-first search that returns the first JButton whose text matches, or null.
     */
    static JButton find(java.awt.Container c, String text) {
        for (Component x : c.getComponents()) {
            if (x instanceof JButton && text.equals(((JButton) x).getText())) return (JButton) x;
            if (x instanceof java.awt.Container) {
                JButton b = find((java.awt.Container) x, text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
