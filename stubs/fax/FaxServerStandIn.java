/*
 * STAND-IN for the fax server that ellera.Mfax asks to send its pages
 * (rmi://host:8972/faxserver, an ellera.FaxServer). The real one drives a modem;
 * this one binds itself on this machine, hands out page numbers and records each
 * send/resend it is given (the pages themselves are on the Masic server as fxNNNNN@host).
 *   java -Djava.rmi.server.hostname=localhost -cp target/classes:target/test-classes fax.FaxServerStandIn
 */
package fax;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

import ellera.FaxServer;

public class FaxServerStandIn extends UnicastRemoteObject implements FaxServer {

    /** each request: "send" or "resend", number, first page, page count */
    public static final List<Object[]> jobs = new ArrayList<>();
    private int next = 1;

    public FaxServerStandIn() throws RemoteException { }

    public static void main(String[] args) throws Exception {
        LocateRegistry.createRegistry(8972).rebind("faxserver", new FaxServerStandIn());
        System.out.println("fax server stand-in on rmi://localhost:8972/faxserver");
    }

    /** reserve n page numbers, return the first */
    public synchronized int nextId(int n) {
        next += n;
        return next - n;
    }

    public int send(String num, int first, int count) { return job("send", num, first, count); }

    public int resend(String num, int first, int count) { return job("resend", num, first, count); }

    /** record the job; the status is 0, queued */
    private synchronized int job(String what, String num, int first, int count) {
        jobs.add(new Object[] {what, num, first, count});
        System.out.println(what + " " + num + " pages " + first + ".." + (first + count - 1));
        return 0;
    }
}
