/*
 * A Metal theme that serves one font, made from M.getFont, for all six text font kinds it
 * overrides; construction installs it as the current Metal theme.
 */
package ellera;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/*
 * Mtheme.java
 */

public class Mtheme extends DefaultMetalTheme {

    FontUIResource frs = new FontUIResource(M.getFont());

    static final long serialVersionUID = 255102220001L;

    public Mtheme() {
        // The theme is used once the Metal look and feel is next installed.
        MetalLookAndFeel.setCurrentTheme (this);
    }
    public FontUIResource getSubTextFont() { return frs; }
    public FontUIResource getSystemTextFont() { return frs; }
    public FontUIResource getUserTextFont() { return frs; }
    public FontUIResource getWindowTitleFont() { return frs; }
    public FontUIResource getMenuTextFont() { return frs; }
    public FontUIResource getControlTextFont() { return frs; }
}
