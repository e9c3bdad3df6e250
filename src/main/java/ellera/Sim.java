/*
 * Records timing samples in the "sim@sim" file and summarizes them. The constructor opens the file
 * and sets the branch field once. Each starttime and endtime pair then fills the remaining fields
 * and inserts one record, so starttime must come before every endtime. report reads the file back
 * and prints the average time of each run of consecutive records that share a module name.
 */
package ellera;

public class Sim
{
  Mrecord simFile;
  /**
   * Start time in milliseconds; it is reset to 0 after each insert.
   */
  long st = 0L;

  public Sim (String branch)
  {
    simFile = Masic.opens ("sim@sim");
    if (simFile == null)
    {
      System.out.println ("Open fail sim");
      System.exit (99);
    }

    simFile.set ("branch", branch);
  }

  public long starttime ()
  {
    st = System.currentTimeMillis ();
    simFile.set ("starttime", M.systime ());
    return st;
  }

  public void endtime (String module)
  {
    simFile.set ("modules", module);
    long time = System.currentTimeMillis () - st;
    simFile.set ("time", M.ltoc (time, 7));
    simFile.set ("endtime", M.systime ());

    if (!simFile.insert ())
    {
      System.out.println ("insert fail " + simFile.lastError ());
      System.exit (99);
    }
    st = 0L;
  }

  public Mrecord getfile ()
  { return simFile; }

  public void report ()
  {
    // first() returns true when a record is present, so eof here means a record is current; an
    // empty file prints nothing.
    boolean eof = simFile.first ();      if (!eof) return;
    String module = simFile.get ("modules");
    int count = 0;
    long t = 0L;

    while (true)
    {
      // module changed or no more records: print the average of the group
      if (!module.equals (simFile.get ("modules")) || !eof)
      {
        // count is at least 1 here, because the first pass never prints and every pass adds one
        // sample.
        long avg = t / count;
        System.out.println (module + " " + avg + " " + count);
        if (!eof) return;

        count = 0;
        t = 0L;
      }

      count ++;
      t += M.ctol (simFile.get ("time"));
      module = simFile.get ("modules");
      eof = simFile.next ();
    }
  }

  public static void main (String [] par)
  {
    int loop=2;
    Sim sim = new Sim ("007");
    while (loop-- > 0)
    {
      sim.starttime ();
      try { Thread.sleep (1200L); }
      catch (InterruptedException e) {}
      sim.endtime ("test3");
    }

    Mrecord file = sim.getfile ();
    boolean eof = file.first ();

    while (eof)
    {
      System.out.println (file.get ("modules") + " " + file.get ("time"));
      eof = file.next ();
    }
    sim.report ();
  }
}
