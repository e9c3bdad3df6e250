/*
 * Looks up an RMI stub for a named TaskExecuter and forwards task requests to it, turning lookup
 * and call failures into Results with status -1. The host-only constructor first asks the Schedule
 * service on SCHEDULE_PORT for a port with RMI_REQUEST, then looks up TaskManager on that port.
 */
package ellera.rte;

import java.rmi.Naming;
import java.rmi.RemoteException;

public class RemoteTask {
    TaskExecuter tex = null;
    String host;
    String server;

public RemoteTask() {
        this("rmiadmin");
}

public RemoteTask(String host) {
    this("TaskManager",host,port(host));
}

RemoteTask(String server,String host,int port) {
    this.server = server;
    this.host = host;
    String url = "rmi://"+host+':'+port+'/'+server;
       
    try {
         tex = (TaskExecuter)Naming.lookup(url);
       } catch(Exception e) {
       	     System.out.println ("Remote Task ERROR = " + e.getMessage());
       	     tex = null;
       }
}

public static RemoteTask getSchedule(String host) {
    return new RemoteTask("Schedule",host,Rte.SCHEDULE_PORT);
}

public Result exec(String sClazn,Object arg) {

	// A failed lookup in the constructor leaves tex null, so every later call reports the host as
	// unbound.
	if (tex == null)
		return new Result(host + " unbind",-1);

	Result r = null;

	try {
       return tex.executeTask(sClazn,arg);
    } catch (RemoteException e) {
       r = new Result(host + " request failed, " + e.getMessage(),-1);
    }
    return r;
}

private static int port(String host) {
    RemoteTask rt = RemoteTask.getSchedule(host);
    Result r = rt.exec("ellera.rte.Schedule",new Object[] { Rte.RMI_REQUEST });
    // A non-zero status from Schedule yields -1 as the port.
    return r.status() == 0? ((Integer)r.value()).intValue() : -1;
}

}
