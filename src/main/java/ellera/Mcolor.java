/*
 * Hands out one shared light grey (232,232,232) through disable().
 */
package ellera;

import java.awt.Color;

public class Mcolor {

	static final long serialVersionUID = 255102220001L;

	private static Color clDisable = new Color(232,232,232);
	
	public static Color disable() {
		return clDisable;
	}
	
}
