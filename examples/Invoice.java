import java.awt.Color;

import javax.swing.JLabel;

import ellera.*;

/**
 * A short example of the ellera library: a frame of two pages with a toolbar,
 * a menu, Thai, number and date fields, a table, a controller, a message box,
 * and a report page shown in the preview window.
 */
public class Invoice extends Mframe {

    Tfield customer = new Tfield();        // Thai typing; ` switches to English
    Nfield amount = new Nfield(2);
    Dfield date = new Dfield();
    Mtable items = new Mtable(new String[] {"item", "amount"});

    Invoice() {
        super("Invoice");
        Mbar bar = setToolBar();
        bar.accessButton();                // Begin, Previous, Next, End: the pages
        bar.printButton();                 // Print: the report preview
        PullMenu menu = new PullMenu(this);
        menu.addHeader("File");
        menu.addItem(1, "About");
        menu.addItem(2, "Quit");
        menu.endItem();

        add("Customer", customer, 20);
        add("Amount", amount, 60);
        add("Date", date, 100);
        date.setText(M.sysdate());
        items.setCellEditor(1, new Nfield(2));
        items.appendRow(new Object[] {"\u0e01\u0e32\u0e41\u0e1f", "45.00"});
        items.appendRow(new Object[] {"\u0e02\u0e19\u0e21", "120.50"});
        items.setBounds(20, 20, 400, 150);
        addcom(items, 1);                  // the second page
        background(Color.white, 1);
        setBounds(100, 100, 480, 320);
    }

    void add(String label, javax.swing.JComponent field, int y) {
        JLabel l = new JLabel(label);
        l.setBounds(20, y, 90, 25);
        field.setBounds(120, y, 200, 25);
        addcom(l);
        addcom(field);
    }

    public void doToolBar(Object source) {
        String name = ((javax.swing.JButton) source).getName();
        if (name.equals("Begin") || name.equals("Previous")) setpage(0);
        else if (name.equals("Next") || name.equals("End")) setpage(1);
        else if (name.equals("Print")) {
            Mview page = new Mview();
            page.setFont(new Vfont());
            page.setLocation(2f, 2f);
            page.drawText("\u0e43\u0e1a\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e19\u0e35\u0e49 " + customer.getText());
            page.setLocation(2f, 3f);
            page.drawText(date.getText() + "   " + M.edits(amount.getText()));
            page.setLocation(1.5f, 1.5f);
            page.drawRect(15f, 2.5f);
            page.savePage();
            new Mscreen(null).render(page);
        }
    }

    public void doMenu(int id) {
        if (id == 1) Msg.msg(this, "ellera example", Msg.INFO, Msg.OK);
        else close();
    }

    /** the controller hears every action of the frame */
    static class Control extends MController {
        Control(MviewInterface v) { super(v); }
        public void actionOccur(String cmd) { System.out.println("action: " + cmd); }
    }

    public static void main(String[] args) {
        Invoice frame = new Invoice();
        new Control(frame);
        frame.setVisible(true);
    }
}
