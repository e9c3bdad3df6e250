/*
 * Runs as a Task that hands out ports and balances load across TaskManager RMI servers and named
 * masic services. All of its state lives in static vectors shared by every instance. execute reads
 * an Rte method code from element 0 of the argument array, calls the matching synchronized helper
 * and wraps the outcome in a Result, using status -1 for failures and for any exception. A
 * TaskManager registers, is handed out by RMI_REQUEST, and brackets each task with RMI_START and
 * RMI_END so that busy counts and statistics stay balanced.
 */
package ellera.rte;

import java.util.Vector;

public class Schedule implements Task {
    /**
     * Each entry is an int array of port, current busy count and total hits; the same port may
     * appear more than once.
     */
    private static Vector vRmi = new Vector();
    /**
     * Each entry is an Object array of an Integer port and a String name.
     */
    private static Vector vMasic = new Vector();
    /**
     * Each entry is an Object array of simple task name, Integer port, Integer hit count and Long
     * total time taken.
     */
    private static Vector vStat = new Vector();
    /**
     * The position where requestRMI starts its next search; requestRMI and resignRMI keep it
     * inside vRmi's bounds.
     */
    private static int startIndex = 0;

    public Schedule() {
    }

    public Result execute(Object obj) {
        try {
        	Object o[] = (Object[])obj;
			Integer method = (Integer)o[0];
			   int port;
         if (method.equals(Rte.RMI_REGISTER)) {
             port = registerRMI(getInt(o[1]));

             if (port < 0)
               return new Result("TaskManager RMI Registration Fail",-1);

             return new Result("TaskManager RMI Registration Success",0);
         }
         if (method.equals(Rte.MASIC_REGISTER)) {
             port = registerMasic(getInt(o[1]),o[2].toString());
             if (port < 0)
               return new Result("MASIC Registration Fail",-1);

             return new Result("MASIC Registration Success",0);
         }
         if (method.equals(Rte.RMI_REQUEST)) {
             port = requestRMI();
             if (port < 0)
               return new Result("RMI Port Request Fail",-1);

             return new Result(new Integer(port),0);
         }
         if (method.equals(Rte.MASIC_REQUEST)) {
             port = requestMasic(o[1].toString());
             if (port < 0)
               return new Result("MASIC Port Request Fail",-1);

             return new Result(new Integer(port),0);
         }
         if (method.equals(Rte.RMI_START)) {
             if (startTask(getInt(o[1])))
               return new Result("Signaling Success",0);

             return new Result("Signaling Fail",-1);
         }
         if (method.equals(Rte.RMI_END)) {
             if (endTask(getInt(o[1]),getInt(o[2]),getLong(o[3]),o[4].toString()))
               return new Result("Signaling Success",0);

             return new Result("Signaling Fail",-1);
         }
         if (method.equals(Rte.RMI_STATUS)) {
         	 Object[] oStatus = statusRMI();
         	 // An empty registry is reported with status 1 rather than -1, so callers can tell it
         	 // apart from a failure.
         	 if (oStatus == null)
               return new Result("No Task Manager Registered",1);

             return new Result(oStatus,0);
         }
         if (method.equals(Rte.MASIC_STATUS)) {
         	 Object[] oStatus = statusMasic();
         	 if (oStatus == null)
               return new Result("No masic registered",1);

             return new Result(oStatus,0);
         }
         if (method.equals(Rte.RMI_RESIGN)) {
             if (resignRMI(getInt(o[1])))
               return new Result("Resign Success",0);

             return new Result("Resign Fail",-1);
         }
         if (method.equals(Rte.RMI_REPORT)) {
             return new Result(vStat,0);
         }

         return new Result("Method Parameter Incorrect",-1);
        } catch(Exception e) {
      	    return new Result("Schedule Fail : " + e.getMessage(),-1);
      	}
    }

    private static synchronized int registerRMI(int port) {
        System.out.println("REGISTRATION RMI  = " + port);
        int[] a_rmi = new int [] { port,0,0 }; //0=port,1=busy count,2=total hit
        vRmi.addElement(a_rmi);
        return vRmi.size() - 1;
    }

    /**
     * Accepts a name and port only if neither is already paired with something else. An entry with
     * the same port and name is accepted again without adding anything. An entry matching neither
     * is skipped. An entry matching just one of them causes a -1 reject. Success returns the
     * vector size, which is at least 1.
     */
    private static synchronized int registerMasic(int port,String sName) {
        System.out.println("REGISTRATION MASIC  = " + port);
        for (int i=0;i<vMasic.size();i++) {
              Object o[] = (Object[])vMasic.elementAt(i);
            int nPort = ((Integer)o[0]).intValue();
            String sOldMasic = (String)o[1];

              if (nPort == port && sOldMasic.compareTo(sName) == 0)
                return vMasic.size();

            if (nPort != port && sOldMasic.compareTo(sName) != 0)
                continue;

              System.out.println("Have Old Registration Item "+sOldMasic+" for port " + nPort);

              return -1;
       }

        Object[] oItem = new Object[] { new Integer(port),sName };
        vMasic.addElement(oItem);

        return vMasic.size();
    }

    /**
     * Returns -1 when no server is registered, and the sole entry regardless of load when there is
     * one. Otherwise it scans from startIndex to the end, then from 0 up to startIndex, taking the
     * first idle server, or else the least busy, with ties going to the first one seen. Example:
     * busy counts 2, 0, 1 with startIndex 2 pick index 2 at count 1 first; index 1 is then idle
     * and wins, and startIndex becomes 2. The busy count is not raised here; RMI_START does that.
     */
    private static synchronized int requestRMI() {
      System.out.println("REQUEST RMI");
      
      int iSize = vRmi.size();
      
      System.out.println("	size =  " + iSize);

      if (iSize == 0)
         return -1;

      if (iSize == 1)
         //only one server registered
         return ((int [])vRmi.elementAt(0))[0];

      int iChosenIndex = 0;
      int iMinBusyCount = -1;
      
      System.out.println("	current status");

      // search from startIndex to the end, then wrap around to the beginning
      for (int k=1;k <= 2; k++){
    	  int iStart = (k == 1) ? startIndex : 0;
    	  int iEnd   = (k == 1) ? vRmi.size() : startIndex;
	      for (int i=iStart;i<iEnd;i++) {
	    	int a_rmi[] = (int[])vRmi.elementAt(i);

	        /*
	         * finding idle server
	         */
	        if (a_rmi[1] == 0) {
	            iChosenIndex = i;
	            iMinBusyCount = 0;
	            break;
	         }
	
	         /*
	          * finding least busy server
	          */
	        if (iMinBusyCount == -1 || a_rmi[1] < iMinBusyCount) {
	            iChosenIndex = i;
	            iMinBusyCount = a_rmi[1];
	        } 
	     }
	     // The inner break ends only one pass; this check skips the second pass once an idle
	     // server has been found.
	     if (iMinBusyCount == 0) {
	       break;
	     }
      }

      int[] a_RmiServer = (int[])vRmi.elementAt(iChosenIndex);
      startIndex = iChosenIndex + 1;
      if (startIndex == vRmi.size()) {
      	startIndex = 0;
      }
      
      return a_RmiServer[0];
    }

    private static synchronized int requestMasic(String sName) {
        System.out.println("REQUEST MASIC " + sName);

        if (vMasic.isEmpty())
          return -1;

        for (int i=0;i<vMasic.size();i++)	{
        	Object[] o = (Object[])vMasic.elementAt(i);
         	if (sName.compareTo((String)o[1]) == 0)
         	  return ((Integer)o[0]).intValue();
         }

       return -1;
    }

    /**
     * Raises the busy count and total hits of the first entry with this port, and returns false if
     * the port is not registered.
     */
    private static synchronized boolean startTask(int port) {
    	
        for (int i=0;i<vRmi.size();i++) {

        	int[] a_Rmi = (int[])vRmi.elementAt(i);
    	    
    	    if (a_Rmi[0] == port)
        	{
        	   a_Rmi[1]++; a_Rmi[2]++;
        	   vRmi.setElementAt(a_Rmi,i);

 			   return true;       
        	}
        }

        return false;
    }

    /**
     * Adds the task to the statistics under the name after its last dot plus the port. It then
     * lowers the busy count of the first entry with that port, never below 0. For example,
     * a.b.Report on port 2050 adds one hit and timeTaken to the Report/2050 row, or creates that
     * row with one hit. An exception while updating the statistics is ignored, and the busy count
     * is still lowered.
     */
    private static synchronized boolean endTask(int port,int status,long timeTaken,String sTaskName) {
        /* collect statistics per task name and port: hit count and total time taken */
        System.out.println("ENDTASK TRY");
    	try{
        	boolean bFound = false; 
	        for (int i=0; i < vStat.size(); i++) {
                Object[] stat = (Object[])vStat.elementAt(i);
    	        if (stat[0].toString().compareTo(sTaskName.substring(sTaskName.lastIndexOf(".")+1)) == 0 && stat[1].equals(new Integer(port)) ) {
		            stat[2] = new Integer(((Integer)	stat[2]).intValue() + 1);
		            stat[3] = new Long(((Long)stat[3]).longValue() + timeTaken);
        	   		bFound = true;
    	        }
        	}
        	if (bFound == false)
        		{
	            Object[] toadd = new Object[] { sTaskName.substring(sTaskName.lastIndexOf(".")+1),new Integer(port),
    	        				           	  new Integer(1), new Long(timeTaken) };
        		vStat.addElement(toadd);
        	}

        } catch(Exception e) { }

       for (int i=0;i<vRmi.size();i++) {

    	     int[] a_Rmi = (int[])vRmi.elementAt(i);

    	     if (a_Rmi[0] == port)
 	        {
 				System.out.println("ENDTASK OK");
 			   // The floor keeps an RMI_END without a matching RMI_START from driving the count
 			   // negative.
 			   if (a_Rmi[1] > 0) a_Rmi[1]--;
 			   
        	   vRmi.setElementAt(a_Rmi,i);
 			   return true;
 	        }
    	  }

    	  return false;
    }

    
    private static synchronized Object[] statusRMI()
    {
    	if (vRmi.isEmpty())
    	  return null;
    	  
    	return vRmi.toArray();  
    }	

    private static synchronized Object[] statusMasic()
    {
    	if (vMasic.isEmpty())
    	  return null;
    	  
    	return vMasic.toArray();
    }	
    
    /**
     * Removes the first entry with this port, and moves startIndex back to 0 if the removal left
     * it past the end.
     */
    private static synchronized boolean resignRMI(int port) {
        for (int i=0;i<vRmi.size();i++) {
          int[] a_Rmi = (int[])vRmi.elementAt(i);
              if (a_Rmi[0] == port) {
                  vRmi.removeElementAt(i);
                  if (startIndex >= vRmi.size()) startIndex = 0;
                  return true;
              }
        }
        return false;
    }

    /**
     * Anything other than an Integer, including null, maps to -1; getLong does the same for values
     * that are not a Long.
     */
    private int getInt(Object o) {
		if ((o instanceof Integer))
  		  return ((Integer)o).intValue();

        return -1;
    }

    private long getLong(Object o) {

		if (!(o instanceof Long))
  		  return -1;

		return ((Long)o).longValue();
    }
}
