/*
 * Fetches one host's Schedule statistics with RMI_REPORT and writes them to standard output, or to
 * a file when a path is given. getReport writes a three-line header, then one row per task and
 * port: name, port, hit count, total time and average time per hit.
 */
package ellera.rte;

import java.io.FileOutputStream;
import java.util.Vector;

import ellera.M;

public class RtePerformance {
	String host;

public RtePerformance(String host) {
	this.host = host;
}

public int getReport(String sPathName) throws Exception {
       Result result = RemoteTask.getSchedule(host).exec("ellera.rte.Schedule",new Object[] { Rte.RMI_REPORT });

       int status = result.status();

 	   // On failure the value holds the Schedule error text, which is printed before returning -1.
 	   if (status != 0) {
 	       System.out.println(" getReport error : " + (String)result.value());
 		   return -1;
 	   }
       String sDate    = M.sysdate();
       String sTime    = M.systime();
       System.out.println("DATE TIME = " + sDate + " " + sTime );
       // The date is reordered so that characters 6 onward come first, then 4 to 6, then 0 to 4; a
       // time of 093015 becomes 09:30:15.
       String saHeader[] = { host+" RMI PERFORMANCE",
       	                       "DATE : " +sDate.substring(6) + "/" +sDate.substring(4,6)+ "/" +sDate.substring(0,4),
       	                       "TIME : " +sTime.substring(0,2) + ":" +sTime.substring(2,4)+ ":" +sTime.substring(4,6) };
       			 
                          
 	   FileOutputStream outFile = null;

       if (sPathName == null)
       {
       	   for (int x=0;x<saHeader.length;x++) {
   		   System.out.println(saHeader[x]);
   	   }
       }
       else
       {
       	// Passing false overwrites any existing file, and every line written ends with CR LF.
       	outFile = new FileOutputStream(sPathName,false);
   	   for (int x=0;x<saHeader.length;x++) {
   		   outFile.write(saHeader[x].getBytes());
   		   outFile.write(13); outFile.write(10);
   	   }
       }


 	   Vector v = (Vector)result.value();
 	   
 	   for (int i=0;i<v.size();i++) {
 	       Object[] stat = (Object[])v.elementAt(i);
 	       String sTask = stat[0].toString();
 	       Integer port = (Integer)stat[1];
 	       Integer hit = (Integer)stat[2];
 	       Long    ttl = (Long)stat[3];
 	       // ttl/hit is integer division, so 900 over 4 hits gives 225 and 10 over 3 gives 3.
 	       String sResult = sTask+", "+port+", "+hit+", "+ttl+", "+(ttl/hit);
 	       if (outFile == null)
 	         System.out.println(sResult);
 	       else
 	       {
 	       	   outFile.write(sResult.getBytes());
   		   outFile.write(13); outFile.write(10);
 	       }
 	   }
 	   if (outFile != null)
 	     outFile.close();
 	   return 0;
}

}
