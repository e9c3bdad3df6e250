/*
 * Runs named Task classes for remote callers over Java RMI: executeTask loads the class a client
 * names, checks that it is a Task, creates an instance and runs it on the client's argument,
 * returning its Result. Before serving, the constructor prepares per-port log and error files in
 * the temp directory, renaming any existing ones to numbered names, and points System.out and
 * System.err at them. Around each run, startTask and endTask report to the Schedule server at
 * Rte.SCHEDULE_PORT, unless this instance runs on that port itself. endTask also closes the run's
 * entry in the RteLog. main binds the instance in the RMI registry and then announces its port.
 */
package ellera.rte;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;

import ellera.M;

public class TaskManager extends UnicastRemoteObject implements TaskExecuter{
  int port;
  private String hostName;
  private boolean keepLog;
  /**
   * Base name for the log files; the constructor appends the port, and the field is static, so it
   * is shared by every instance in the process.
   */
  private static String rmifile="rmifile";
  private RteLog rteLog;

  public TaskManager(String host, int port,boolean keepLog) throws RemoteException {
    super();
    if (port==0) {
    }
    else {
      hostName = host;
      this.port = port;
      this.keepLog=keepLog;
      rteLog = new RteLog(port);
      try {



        rmifile += port;
        // The temp file exists only to find the system temp directory and is deleted right after.
        File f = File.createTempFile("tmp","tmp");
        String path = f.getParent()+File .separator;
        f.delete();
        String tDate = M.subnum(M.sysdate(),"5430000");
        String tTime = M.systime();
        // Takes an eight-character date abcdefgh and reorders it to gh/ef/abcd; the time hhmmss
        // becomes hh:mm:ss, with everything after the fourth character forming the last field.
        String date = tDate.substring(6)+"/"+tDate.substring(4,6)+"/"+tDate.substring(0,4);
        String time = tTime.substring(0,2)+":"+tTime.substring(2,4)+":"+tTime.substring(4);
        String exList[] = new String[]{"log","err"};
        for (int i=0;i<exList.length;i++) {
          // Index 0 is the stdout log, skipped when keepLog is false so stdout is not redirected;
          // the err file is always made.
          if (i==0 && !keepLog) {
            continue;
          }
          String fn = path+rmifile+"."+exList[i];
          File logFile = new File(fn);
          if (logFile.exists()) { // renames past files

            // Lists only numbered files such as rmifile2000.0003.log; the current rmifile2000.log
            // fails LogFilter's numeric check.
            File fList[] = new File(path).listFiles(new LogFilter(exList[i],true));
            String fID = "0001";
            for (int j=0;fList!=null&&j<fList.length;j++) {
              String absFn = fList[j].getAbsolutePath();
              String name = absFn.substring(absFn.lastIndexOf(File.separator) + 1);
              String pastFID = name.substring(rmifile.length()+1,name.lastIndexOf("."));
              // fID starts at 0001 and becomes M.inc of each past ID that compares at or above it,
              // so with no numbered files the current file is renamed with 0001.
              if (M.cmps(pastFID,fID)>=0) { // get last fID
                fID = M.inc(pastFID);
              }
            }
            logFile.renameTo(new File(path+rmifile+"."+fID+"."+exList[i]));
          }
          logFile.createNewFile();
          // Opening without append truncates the file, so before redirected output it holds only
          // the timestamp header ended by CR LF.
          FileOutputStream fout = new FileOutputStream(fn);
          fout.write((date+" "+time).getBytes());
          fout.write(13);
          fout.write(10);
          if (i==0) {
            // The stream is not closed here; it stays open as the process-wide stdout or stderr.
            System.setOut(new PrintStream(fout));
          }
          else if (i==1) {
            System.setErr(new PrintStream(fout));
          }
        }
      }
      catch (Exception e) {
        System.out.println("TaskManager() : error="+e.getMessage());
          System.exit(0);
      }
    }
  }
  private class LogFilter implements FileFilter {
    String extension;
    boolean withID;
    LogFilter(String extension,boolean withID) {
      this.extension = extension;
      this.withID = withID;
    }
    public boolean accept(File f) {
      try {
        String abs = f.getAbsolutePath();
        // Quick check on the full path before isolating the file name.
        if (abs.indexOf(rmifile)<0 || !abs.endsWith("."+extension))
          return false;
        String fn = abs.substring(abs.lastIndexOf(File.separator) + 1);
        if (!withID)
          return fn.compareTo(rmifile+"."+extension)==0;
        // The ID is the text between rmifile plus a dot and the last dot; for the unnumbered
        // rmifile2000.log the substring bounds are reversed, so it throws and the catch returns
        // false.
        return fn.startsWith(rmifile) && M.numeric(fn.substring(rmifile.length()+1,fn.lastIndexOf(".")));
      }
      catch (Exception e) {}
      return false;
    }
  }

  public Result executeTask(String className,Object anyObject) throws RemoteException {
     // A request for RteLog skips scheduling and logging and only returns the pending job with
     // code 0.
     if (className.compareTo("RteLog")==0) { // return pending job
       return new Result(rteLog.getPendingJob(),0);
   }

    long startTime = getTime();
    startTask();
    String client;
    try {
      client = getClientHost();
    }
    catch (Exception e) {
      client="UNKNOWN";
    }
    System.out.println(client+":"+startTime+":"+className);
    rteLog.startTask(startTime,className);
    Class taskClass;
    try {
      // initialize is false, so static initializers do not run before the Task check and first run
      // at newInstance.
      taskClass =  Class.forName(className, false, TaskManager.class.getClassLoader());
      // For these classes anyObject must be an Object array with at least two elements, printed
      // after the simple class name; indexOf > 0 means a match at position 0 of the name does not
      // count.
      if (className.indexOf("ForwardRequest")>0 || className.indexOf("PassageResult")>0) {
        Object obj[] = (Object[])anyObject;
        System.out.println(className.substring(className.lastIndexOf(".")+1)+" "+obj[0].toString()+" "+obj[1].toString());
      }
    }
    catch (ClassNotFoundException ce) {
      // Every failure path calls endTask with -1 before returning, so each start report sent by
      // startTask is paired with an end report.
      endTask(className,startTime,-1);
      return new Result("class <"+className+"> not found",-1);
    }
    if (!Task.class.isAssignableFrom(taskClass)) {
      endTask(className,startTime,-1);
      System.err.println("Unassignable:"+className);
      return new Result("<"+className+"> unassignable to Task",-1);
    }
    Object task=null;
    try {
      task=taskClass.newInstance();
    }
    catch (InstantiationException instE) {
      endTask(className,startTime,-1);
      System.err.println("InstancetiationException:"+className);
      return new Result("<"+className+"> instantiation failed",-1);
    }
    catch (IllegalAccessException illacE) {
      endTask(className,startTime,-1);
      System.err.println("IllegalAccessException:"+className);
      return new Result("<"+className+"> illegal access",-1);
    }

    Result result;
    try {
      result = ((Task)task).execute(anyObject);
    }
    catch (RuntimeException e) {
      endTask(className,startTime,-1);
      throw e;
    }
    endTask(className,startTime,0);
    return result;
  }

  private void startTask() {
    // Skipped on the Schedule's own port, so the Schedule does not report to itself.
    if (port != 0 && port !=Rte.SCHEDULE_PORT) {
      Object obj[] =  new Object[]{Rte.RMI_START,new Integer(port)};
      RemoteTask task = new RemoteTask("Schedule",hostName,Rte.SCHEDULE_PORT);
      String className = "ellera.rte.Schedule";
      task.exec(className,obj);
    }

  }
  private void endTask(String className,long startTime,int response) {
    RemoteTask task;
    Object obj[];
    Long elapsed;
    // The local log entry is closed even when no Schedule report is sent.
    rteLog.endTask(startTime, className);
    if (port != 0 && port !=Rte.SCHEDULE_PORT) {
      elapsed = new Long(getTime()-startTime);
      // Sends RMI_END with the port, the response code (0 on success, -1 on failure), elapsed
      // milliseconds and the class name.
      obj = new Object[] {Rte.RMI_END,new Integer(port),new Integer(response),elapsed,className};
      task = new RemoteTask("Schedule", hostName, Rte.SCHEDULE_PORT);
      String scheduleClass = "ellera.rte.Schedule";
      task.exec(scheduleClass, obj);

    }
  }
  private long getTime() {
    return Calendar.getInstance().getTimeInMillis();
  }

  public static void main(String args[]) {
    String host;
    // Defaults are host rmiadmin, the Schedule port and logging on; args[0] overrides the host and
    // args[1] the port.
    int port=Rte.SCHEDULE_PORT;
    String rmi ;
    boolean keepLog;

    host = "rmiadmin";
    keepLog=true;
    if (args.length>0) {
      host = args[0];
    }
    if (args.length>1) {
      port = M.ctoi(args[1]);
    }
    try {
      rmi = "rmi://" + host + ":" + Rte.SCHEDULE_PORT + "/Schedule";
      if (port != Rte.SCHEDULE_PORT) {
        rmi = "rmi://" + host + ":" + port + "/TaskManager";
      }
      System.out.println("run task manager "+rmi);
      // rebind replaces any existing binding under the same name.
      Naming.rebind(rmi, new TaskManager(host,port,keepLog));
      // A manager not on the Schedule port announces its port to the Schedule with RMI_REGISTER
      // after binding.
      if (port != Rte.SCHEDULE_PORT) {
        System.out.println("register port");
        Object arg[] = new Object[] {Rte.RMI_REGISTER,new Integer(port)};
        RemoteTask task = new RemoteTask("Schedule",host,Rte.SCHEDULE_PORT);
        String scheduleClass = "ellera.rte.Schedule";
        task.exec(scheduleClass,arg);
      }
    }
    catch (Exception e) {
      System.err.println("TaskManager:cannot start " + e.getMessage());
      System.exit(2);
    }
  }

}
