/*
 * Single-method contract: execute takes any argument and returns a Result.
 */
package ellera.rte;

public interface Task {
	public Result execute(Object enter);
}
