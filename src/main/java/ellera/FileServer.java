package ellera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Client connection to a remote file server.
 */

public class FileServer {

    static final long serialVersionUID = 255108070001L;

    private Socket socket;
    private String address;
    private OutputStream outStream;
    private InputStream inpStream;
    private Chars iobuff;
    private int packLen;
    private int svrpid;
    private int clnpid;
    private int svrerrno;
    private int reqStatus;

    MasicSem semaphore = new MasicSem();
    private Mvector layout = new Mvector();

    private static final int MASIC_PORT = 2150;
    public static final int IOBSIZE = 2096;
    /**
     * 1024 * 300 = 307200 ms, about five minutes. setTimer(300) gives the same value.
     */
    private static long millisec = 1024 * 300;

    /**
     * package constructor
     */
    FileServer() { }

    /**
     * reconnect to the server and check that the server
     * process is still the same one.
     */
    private boolean reconnect(String address) {

        // connect always returns an object. Failure shows in its svrerrno, never as null.
        FileServer other = connect(address);

        // if connection can't be established

        if (other.svrerrno != 0) {
            svrerrno = other.svrerrno;
            return false;
        }

        // fill in new buffers and socket

        iobuff = other.iobuff;
        socket = other.socket;
        outStream = other.outStream;
        inpStream = other.inpStream;
        semaphore = other.semaphore;

        // if previous server process was closed, use current

        if (this.address == null) {
            svrpid = other.svrpid;
            clnpid = other.clnpid;
            this.address = other.address;
        }

        // if pids are different, fail; if same pid then everything ok

        if (svrpid != other.svrpid) {

            // remove this server from the servers list

            svrerrno = Masic.OUTOFDATE;
            Masic.removeServer(this.address);
            return false;
        }

        return true;

    }

    /**
     * connect to the server at the given address and register
     * server and client pids; svrerrno is set on failure
     */
    static FileServer connect(String address) {

        FileServer thisOne = new FileServer();

        try {
            thisOne.socket = new Socket(address, MASIC_PORT);
            thisOne.outStream = thisOne.socket.getOutputStream();
            thisOne.inpStream = thisOne.socket.getInputStream();
        } catch (UnknownHostException e) {
            thisOne.svrerrno = Masic.UNKNOWNHOST;
            return thisOne;
        } catch (IOException e) {
            thisOne.svrerrno = Masic.CONNECTEXCP;
            return thisOne;
        }

        thisOne.iobuff = new Chars(IOBSIZE);
        thisOne.address = address;

        /*
         * -1 indicate that I'm connecting: nothing is sent, only
         * the server's connected signal is received
         */
        thisOne.sendRequest(-1);

        // Any nonzero reqStatus means the write, the read or the timer failed.
        if (thisOne.reqStatus > 0) {
            thisOne.close();
            thisOne.svrerrno = Masic.PACKETIMEOUT;
            return thisOne;
        }

        /*
         * register my pid and server pid
         */
        thisOne.svrpid = thisOne.iobuff.getint(3);
        // The reply holds the server pid at offset 3 and the client pid at 7, after the 2-byte
        // length and the status byte.
        thisOne.clnpid = thisOne.iobuff.getint(7);

        return thisOne;

    }

    Mvector layout() {

        return layout;

    }

    /**
     * ask for reconnection with server 4 times max.
     * loop only if server replys that process id is not the one expected.
     */
    private boolean askForConnect() {

        int count = 0;

        while (true) {

            // This allows four reconnect attempts. The fifth pass gives up with RETRYEXEED.
            if (++count == 5) {
                svrerrno = Masic.RETRYEXEED;
                return false;
            }

            // close to prevent left over servers

            close();

            if (reconnect(address)) return true;

            // Only an out-of-date server is retried. Any other error stops at once.
            if (svrerrno != Masic.OUTOFDATE) return false;

            // else, keep trying

        }

    }

    /**
     * last server error.
     */
    int lastError() {

        return svrerrno;

    }

    /**
     * get server id
     */
    int serverId() {

        return svrpid;

    }

    /**
     * get client id
     */
    int clientId() {

        return clnpid;

    }

    /**
     * get server address
     */
    String address() {

        return address;

    }

    /**
     * close connection with server.
     */
    void close() {

        try {
            outStream.close();
            inpStream.close();
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
        }
        catch (IOException e) { }

    }

    /**
     * read prescribed number of bytes.
     */
    boolean doRead(Chars p, int off, int length) {

        while (true) {
            try {
                // read may return fewer bytes than asked, so the loop goes on until all arrive.
                // End of stream or an IOException sets reqStatus 1.
                int k = inpStream.read(p.bytes(), off, length);
                if (k < 0) break; 
                if (k == length) return true;
                off += k;
                length -=k;
            } catch (IOException e) {
                break;
            }
        }
        reqStatus = 1;
        return false;

    }

    /**
     * receive information block from the server
     */
    private void receiveData() {

        packLen = 0;

        if (!doRead(iobuff, 0, 2)) return;

        // Big-endian 16-bit length: bytes 0x01 0x2C give 300.
        packLen = iobuff.bytes()[0] & 0xff;
        packLen <<= 8;
        packLen |= (iobuff.bytes()[1] & 0xff);

        // The packet must fit after the 2-byte prefix, so 1 to 2094 bytes.
        if (packLen < 1 || IOBSIZE-2 < packLen) {
            reqStatus = 1;
            return;
        }

        doRead(iobuff, 2, packLen);  

    }

    /**
     * sent information block to the server data is
     * already written at proper place in iobuff
     */
    private void sendData(int len) {

        // -1 is the connect case: nothing is written and only the reply is read.
        if (len < 0) return;

        try {
            // len excludes the 2-byte length prefix, hence len+2.
            outStream.write(iobuff.bytes(), 0,  len+2);
        } catch (IOException e) {
            reqStatus = 2;
        }

    }

    /**
     * set timer duration for the detection of lost connection
     */
    public static void setTimer(int num) {

        // num is in units of 1024 ms.
        millisec = num * 1024;

    }

    /**
     * send request to remote server. a maximum of serveral
     * minuts can happen when waiting for some exchange to
     * occur.  if this limit is reached, reqStatus is set to 3.
     */
    private void sendRequest(int len) {

        // The transport interrupts this thread when it finishes. Sleeping the full time therefore
        // means the exchange timed out.
        boolean timeout_expired = true;

        /*
         * transport class that will be start within the time limit
         */

        class Transport extends Thread {

            int len; 
            Thread parent;

            public Transport(int len, Thread parent){
                this.len = len; 
                this.parent = parent; 
            }

            public void run() {

                // reqStatus is written here by the transport thread. 1 is a read failure, 2 a
                // write failure, and 3 a timeout set by the caller.
                reqStatus = 0;
                sendData(len);
                if (reqStatus == 0) receiveData(); 
                parent.interrupt();

            }
        }

        Thread parent = Thread.currentThread();
        Transport transport = new Transport(len, parent);
        transport.start();

        try {
            Thread.sleep(millisec);
        } catch (InterruptedException e) { timeout_expired = false; }

        if (timeout_expired) {

            // end the transport before a retry: closing stops its read or write

            close();
            try {
                transport.join();
            } catch (InterruptedException e) { }
            Thread.interrupted();   // the transport's interrupt on its way out
            reqStatus = 3;
        }

    }

    /**
     * send request to remote server
     * @param cmd action to be taken by server.
     * @param buff data sent to the server, put into iobuff at offset 7.
     * @param head buffer filled with the first bytes of the reply
     * @param reply reply buffer filled with the rest of the reply
     * @param reoff offset in reply
     * @param relen length copied into reply
     * @return negative error code if error (need to test
     *    on return value), or 0 if no reply buffer, or
     *    number of returned bytes else.
     * @exception RuntimeException
     */
    synchronized int request(char cmd,
                             byte[] buff,
                             byte[] head,
                             byte[] reply,
                             int reoff,
                             int relen) {

        // Synchronized because every request shares iobuff and reqStatus.
        int len, net, pos;
        int  err;

        do {

            // Layout: 2-byte length, server pid at 2, cmd at 6, payload from 7. A 10-byte payload
            // gives len 15 and 17 bytes sent.
            len = 5;  //1[cmd]+4[pid]

            if (buff != null) {
                iobuff.btoc(7, buff);
                len += buff.length;
            }

            iobuff.putshort(0, len);
            iobuff.putint(2, svrpid);
            iobuff.bytes()[6] = (byte) cmd;

            sendRequest(len);

            // After a reconnect the request is rebuilt and resent, because reconnect replaces
            // iobuff.
            if (reqStatus == 0) break;

         // else server has a problem => try to reconnect

            if (askForConnect()) continue;

            // Errors come back negated so callers can tell them from byte counts.
            return -svrerrno;

        } while (true);

        pos = 2;
        // Byte 2 of the reply is the server status. net counts the bytes after it.
        err = iobuff.bytes()[pos++] & 0xff;
        net = packLen - 1;

        if (err != 0) return -err;

        if (head != null) {
            iobuff.ctob(pos, head.length, head, 0);
            pos += head.length;
            net -= head.length;
        }

        if (reply == null) return 0;

        // The server may not return more than the caller's reply length.
        if (net > relen) {
           ErrorBox.trap(39, "FileServer.request: invalid protocol");
        }

        // relen bytes are copied whatever net is, but net is returned.
        iobuff.ctob(pos, relen, reply, reoff);

        return net;
    } 

    /**
     * (overloaded) Make a request without reply.
     */
    int request(char cmd, byte[] buf) {

        return request(cmd, buf, null, null, 0, 0);

    } 

    /**
     * (overloaded) Make a request without header.
     */
    int request(char cmd, byte[] buf, byte[] reply) {

        return request(cmd, buf, null, reply, 0, reply.length);

    } 

    /**
     * (overloaded) Make a request with header.
     */
    int request(char cmd, byte[] buf, byte[] head, byte[] reply) {

        return request(cmd, buf, head, reply, 0, reply.length);

    } 

}
