package ellera.rte;

/**
 * Interface to be implemented by any class that wants to define values to be used 
 * in common with another class.  The interface is used merely as a container of the 
 * common definition. 
 */
public interface Rte {
	/**
	 * Port number of the Schedule service
	 */
	public static final int SCHEDULE_PORT = 2040;
	
	/**
	 * Operation codes read from element 0 of the Object[] given to Schedule.execute. They are
	 * matched with equals, so any Integer of the same value works.
	 */
	public static final Integer RMI_REGISTER  = new Integer(1);
	public static final Integer MASIC_REGISTER = new Integer(2);
	public static final Integer RMI_REQUEST   = new Integer(3);
	public static final Integer MASIC_REQUEST = new Integer(4);
	public static final Integer RMI_START     = new Integer(5);
	public static final Integer RMI_END       = new Integer(6);
	public static final Integer RMI_STATUS    = new Integer(7);
	public static final Integer MASIC_STATUS  = new Integer(8);
	public static final Integer RMI_RESIGN    = new Integer(9);
	public static final Integer RMI_REPORT    = new Integer(10);

	/**
	 * Error codes, used as the code element passed to PrintError.
	 */
	public static final Integer CLASS_NOT_FOUND = new Integer(100);
	public static final Integer INSTANTIATION   = new Integer(101);
	public static final Integer ILLEGAL_ACCESS  = new Integer(102);
	public static final Integer UNASSIGNABLE    = new Integer(103);
}
