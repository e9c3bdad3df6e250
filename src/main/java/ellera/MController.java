/*
 * Registers itself as the controller of the view it is given.
 */
package ellera;

public class MController{
	
	public MController(final MviewInterface v) {
		v.setController(this);
	}
	
	public void actionOccur(final String cmd) {
	}
	
	
}
