/*
 * Contract for a view that is given a controller and can be shown or hidden.
 */
package ellera;

public interface MviewInterface {

	void setController(MController control);

	void setVisible(boolean b);
	
}
