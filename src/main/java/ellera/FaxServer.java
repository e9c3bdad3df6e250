package ellera;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is implemented by the remote Fax server.
 */
public interface FaxServer extends Remote {

    static final long serialVersionUID = 255102220001L;

    /**
     * Every call can throw RemoteException when the remote server cannot be reached.
     */
    public int nextId(int tid) throws RemoteException;

    public int send(String num, int q, int tid) throws RemoteException;

    public int resend(String num, int q, int tid) throws RemoteException;

}
