/*
 * Keeps pending tasks as strings made of a 15-character timestamp field followed by the task name.
 * endTask removes an entry only when its timestamp and name exactly match those passed to
 * startTask.
 */
package ellera.rte;

import java.util.Calendar;
import java.util.Vector;

import ellera.M;

public class RteLog extends Vector {
    int port;

public RteLog(int port) {
    super();
    this.port = port;
}

public void startTask(long ts,String sTask) {
    String sTime = M.setlen(Long.toString(ts),15);
    add(sTime + sTask);
}

public void endTask(long ts,String sTask) {
    String sTime = M.setlen(Long.toString(ts),15);
    remove(sTime + sTask);
}

/**
 * Returns every pending entry, one per line, with the trailing newline trimmed; an empty log gives
 * an empty string.
 */
public String getPendingJob() {
    String s = "";
    long now = Calendar.getInstance().getTimeInMillis();
    String sTime = M.setlen(Long.toString(now),15);

    for (int i=0;i<size();i++) {
         String sPend = get(i).toString();
         M.subnum(sTime,sPend.substring(0,15));
           s += sPend + "\n";
    }

    return s.trim();
}
}
