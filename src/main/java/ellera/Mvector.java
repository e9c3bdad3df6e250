/*
 * Vector of Object used as the row type for table data.
 */
package ellera;

import java.util.Vector;

public class Mvector extends Vector<Object> {
    static final long serialVersionUID = 255108070001L;
}
