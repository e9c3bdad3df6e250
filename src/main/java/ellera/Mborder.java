/*
 * Keeps five Swing borders that are built once and shared through static getters. The line methods
 * build a new LineBorder on each call, since their colour and width vary.
 */
package ellera;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class Mborder {

	/**
	 * Filled by the static block below, so each getter returns the same instance every time.
	 */
	private static Border[] bd = new Border[5];
	
	static final long serialVersionUID = 255102220001L;
	
	static {
		bd[0] = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		bd[1] = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		bd[2] = BorderFactory.createRaisedBevelBorder();
		bd[3] = BorderFactory.createLoweredBevelBorder();
		bd[4] = BorderFactory.createEmptyBorder();
	}
	
	public static Border hiEtch() {
		return bd[0];
	}

	public static Border loEtch() {
		return bd[1];
	}

	public static Border hiBevel() {
		return bd[2];
	}

	public static Border loBevel() {
		return bd[3];
	}
	public static Border empty() {
		return bd[4];
	}
	
	public static Border line(Color cl) {
		return new LineBorder(cl);
	}
	
	public static Border line(Color cl, int wt) {
		return new LineBorder(cl, wt);
	}
	
	public static Border line(Color cl, int wt, boolean rnd) {
		return new LineBorder(cl, wt, rnd);
	}
	
} // class Mborder
