package ellera.rte;

import java.io.Serializable;

/**
 * Contract used between TaskManager and TaskExecuters to 
 * represent the result of a request execution.
 */
public class Result implements Serializable {
	/**
	 * Schedule uses 0 for success, -1 for failure and 1 for an empty registry.
	 */
	private int status;
	/**
	 * Sent over RMI with the Result, so it must be serializable too.
	 */
	private Object value;
	
/**
 * Creates a Result holding the value and status of a task execution.
 * @param  value a return value from the method executed.
 * @param  status the status of the execution of this task.
 */

public Result(Object value,int status) {
	this.value = value;
	this.status = status;
}

/**
 * Gets the status of the execution of this task.
 * 
 * @return the status of the execution.
 */

public int status() {
	return status;
}

/**
 * Gets the value that represents the result of execution of this task.
 * 
 * @return an Object represents the result of execution of this task.
 */

public Object value() {
	return value;
}
}
