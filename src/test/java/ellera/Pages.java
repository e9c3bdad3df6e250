/*
 * Builds an Mview of two saved pages: Thai text and an outlined box on the first, then, after
 * reset, bold text placed with Mview.RIGHT, a line and a filled box on the second.
 */
package ellera;

import java.awt.BasicStroke;
import java.awt.Color;

/** An Mview of two pages: Thai text, a box, a line, a filled box */
class Pages {
    static final String THAI = "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22";

    static Mview twoPages() {
        Mview v = new Mview();
        v.setFont(new Vfont());
        v.setColor(Color.black);
        v.setLocation(2f, 2f);
        v.drawText(THAI + " page 1");
        v.setLocation(2f, 4f);
        v.drawRect(5f, 3f);
        v.savePage();
        v.reset();
        v.setFont(Vfont.vfont(java.awt.Font.BOLD));
        v.setStroke(new BasicStroke(2f));
        v.setLocation(10f, 2f);
        v.drawText(THAI + " 2", Mview.RIGHT);
        v.setLocation(2f, 5f);
        v.lineTo(12f, 5f);
        v.setLocation(3f, 8f);
        // This box covers x 3 to 7.5 and y 8 to 9.25, where masicImages samples (5, 8.5).
        v.fillRect(4.5f, 1.25f);
        v.savePage();
        return v;
    }
}
