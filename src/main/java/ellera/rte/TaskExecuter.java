/*
 * Remote RMI contract: takes a class name and argument, returns a Result.
 */
package ellera.rte;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TaskExecuter extends Remote {
	public Result executeTask(String ClassName,Object enter) throws RemoteException;
}
