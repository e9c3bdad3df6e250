/*
 * Formats an error record and prints it through an MP instance after a printer reset sequence,
 * framed by two dashed rule lines. execute unpacks a five-element Object array: host, task name,
 * Integer result, Integer code, and an Exception or other object. It stamps the record with the
 * current local time, picks a severity prefix from the result, prints one header line and then one
 * line per message line, and closes the MP. main sends a sample ClassNotFoundException record down
 * the same path.
 */
package ellera.rte;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ellera.M;
import ellera.MP;

public class PrintError implements Task {
public PrintError() {
    }
    
public Result execute(Object obj) {
    	Calendar cal = new GregorianCalendar();
    	int day    = cal.get(Calendar.DAY_OF_MONTH);
    	// Calendar.MONTH is zero-based, and getMonth maps it straight to a three-letter name, with
    	// XX for anything out of range.
    	int month  = cal.get(Calendar.MONTH); 
    	int year   = cal.get(Calendar.YEAR); 
    	int hour   = cal.get(Calendar.HOUR_OF_DAY); 
    	int minute = cal.get(Calendar.MINUTE); 
    	int second = cal.get(Calendar.SECOND); 
 	
        // A carriage return and line feed pair, appended to every printed line.
        byte a[] = new byte[] { 13,10 };

	    String enter = new String(a);

    	// The fields are not zero-padded, so 9:05:03 appears as 9:5:3.
    	String sDateTime =  day + "-" + getMonth(month) + "-" + year + " " + hour + ":" + minute + ":" + second;

       Object oParam[] = (Object[])obj;

       String sHost = oParam[0].toString();
       String sTask = oParam[1].toString();
       int    iResult = (Integer)oParam[2];
       int    iCode = (Integer)oParam[3];
       String sErr = null;
       
       // For an exception, the class name goes on its own line above the message, so the split
       // below prints them as separate lines.
       if ((oParam[4]) instanceof Exception) {
		   Exception e = (Exception)oParam[4];
	       sErr = "<" + e.getClass().getName() + ">" + "\n" + e.getMessage();
       } else {
    	   sErr = oParam[4].toString();
       }
    
    String error = "";
    
    // Only -1 and -2 get longer prefixes; every other result, including 0, gets a single asterisk.
    switch (iResult) {
    case -1 : error = "***"; break;
    case -2 : error = "**";  break;
    default : error = "*";
    }

    MP mp = new MP();

    // printer control codes: reset and print settings
    mp.print( new byte[] { 0x1B,0x40,0x1B,0x78,0x00,            0x1B,0x30,0x1B,0x4D})  ;

    
    mp.print(M.clears('-',80)+enter,5,0);

    mp.print(error+sDateTime+" ["+sHost+"] "+sTask+" code="+iCode+enter,5,0);
    String sData[] = sErr.split("\n");
   	 
    for(int i=0;i<sData.length;i++)
    {
        mp.print(sData[i]+enter,10,0);
    }
    

     mp.print(M.clears('-',80)+enter,5,0);

    mp.close();
        
        return null;
    }
    
    private static String getMonth(int m) {
    	switch (m) {
    	case Calendar.JANUARY : return "JAN";
    	case Calendar.FEBRUARY : return "FEB";
    	case Calendar.MARCH : return "MAR";
    	case Calendar.APRIL : return "APR";
    	case Calendar.MAY : return "MAY";
    	case Calendar.JUNE : return "JUN";
    	case Calendar.JULY : return "JUL";
    	case Calendar.AUGUST : return "AUG";
    	case Calendar.SEPTEMBER : return "SEP";
    	case Calendar.OCTOBER : return "OCT";
    	case Calendar.NOVEMBER : return "NOV";
    	case Calendar.DECEMBER : return "DEC";
    	default : return "XX";
    	}
    }
    
    public static void main(String[] args) {
        PrintError pe = new PrintError();

        
        Object o[] = new Object[5];
        
        o[0] = "203.0.113.155";
        o[1] = "ellera.rte.TaskManager";
        o[2] = new Integer(-1);
        o[3] = Rte.CLASS_NOT_FOUND;
        o[4] = new ClassNotFoundException("rte.UnwRte");
        
        pe.execute(o);
    }
}
