/*
 * Dispatches incoming RMI calls for the single remote method executeTask on TaskManager: it checks
 * the call's method identity, reads the String and Object arguments from the call stream, invokes
 * the server and writes the Result back.
 */
package ellera.rte;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class TaskManager_Skel
    implements Skeleton
{
    /**
     * The only operation, index 0, which matches opnum 0 in dispatch.
     */
    private static final Operation operations[] = {
	new Operation("ellera.rte.Result executeTask(java.lang.String, java.lang.Object)")
    };
    
    private static final long interfaceHash = -7602536750387337602L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the call names its method by hash, and only the executeTask hash maps
	// to opnum 0; otherwise the caller's interface hash must equal interfaceHash.
	if (opnum < 0) {
	    if (hash == -8016632254900730508L) {
		opnum = 0;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	TaskManager server = (TaskManager) obj;
	switch (opnum) {
        case 0:
            {
                String $param_String_1;
                Object $param_Object_2;
                // Unmarshal arguements                
                try {
                    ObjectInput in = call.getInputStream();
                    $param_String_1 = (String) in.readObject();
                    $param_Object_2 = (Object) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // The input stream is released before the server method runs, whether reading
                    // succeeded or not.
                    call.releaseInputStream();
                }
                
                // Exceptions thrown by executeTask pass out of dispatch unchanged.
                Result $result = server.executeTask($param_String_1, $param_Object_2);
                
                // Marshal result
                try {
                    // true marks a normal return rather than a thrown exception.
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            break;
	default:
            // Any opnum other than 0 is rejected.
            throw new UnmarshalException("invalid method number");
	}
    }

    public Operation[] getOperations() {
	// Returns a copy, so callers cannot replace entries in the shared static array.
	return ((Operation[]) operations.clone());
    }
}
