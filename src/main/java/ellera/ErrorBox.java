/*
 * Runtime exception carrying a numeric code and a message stamped with the user name and the
 * date-time; trap simply throws one. When setExit(true) is in force, building one prints the stack
 * trace and shows an error dialog under a GUI, then ends the process with the code as exit status,
 * so the throw is never reached. setLog names a log file after the current time and sends standard
 * error there, and that name is appended to the dialog's id.
 */
package ellera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * environment error trap class
 */

public class ErrorBox extends RuntimeException {

    private String message;
    private int errorCode;

    private static boolean forcedExit = false;
    private static String errName;

    static final long serialVersionUID = 255102220001L;

    public ErrorBox(int errorCode, String s) {

        this.errorCode = errorCode;
        DateFormat df = DateFormat.getDateTimeInstance();
        message = "SYSERR("+errorCode+") "+s+"\nuser : "+M.userName()+" "+
                  df.format(new Date());

        if (Ms.isGui() && forcedExit) {
            printStackTrace();
            String sysid = ""+errorCode;
            if (errName != null) sysid += ("-" + errName);

            String zs = M.mapt("Fxicdi,-yf-hv' w,jlk,ki5me'ko9jvwfh\n");
            zs += (M.mapt("Fxifc0h'isyl-hvzbfr]kf ") + sysid);
            zs += (M.mapt(" wxpy'lj;oloy[lo6oz^h.=h'ko"));
            Msg.msg(new Mframe("Error"), zs, Msg.ERROR, Msg.DEFAULT); 
        }

        // The exit happens inside the constructor, so no caller of trap can catch this exception
        // while forcedExit is set.
        if (forcedExit) { System.exit(this.errorCode); }

    }

    public String getMessage() { return message; }
    public int errorCode() { return errorCode; }

    /**
     * redirect standard error to a log file named after the
     * current time in the given directory
     */
    public static void setLog(String dirpath) {

        // The int cast keeps only the low 32 bits of the millisecond time, e.g. 4294967551
        // (0x1000000FF) becomes 255, giving the name "ff".
        errName = Integer.toHexString((int) Calendar.getInstance().
                  getTimeInMillis());

        if (dirpath.charAt(dirpath.length() -1) != '/') {
            dirpath += "/";
        }
        String errlogPath = dirpath + errName + ".log";

        try {
            FileOutputStream fos = new FileOutputStream(errlogPath);
            PrintStream elog = new PrintStream(fos);
            System.setErr(elog);
        }
        catch (IOException e) {
            ErrorBox.trap(5, "ErrorBox: fail to redirect");
        }
    } 

    public static void setExit(boolean b) {
        forcedExit = b;
    }

    public static void trap(int errorCode, String err) {
        throw new ErrorBox(errorCode, err);
    }
}
