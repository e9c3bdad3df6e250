package ellera;

/**
 * Queue of lock requests kept as (file, thread) pairs at even and odd positions, with pairs of the
 * same descripter kept together.
 */
class MasicSem {

  /** serial number for java serialization */
  static final long serialVersionUID = 255108070001L;

  private Mvector lockq = new Mvector();
  /**
   * 5120 ms; the length only sets how often the waiting loop sleeps again.
   */
  private static long millisec = 5 * 1024; // 5 seconds
  public MasicSem() {
  }

  synchronized private boolean seekSet(MasicFile lf) {
    int k = lf.descripter();
    int x, y = lockq.size();
    for (x = 0; x < y; x += 2) {
      MasicFile q = (MasicFile) lockq.elementAt(x);
      if (k == q.descripter()) break;
    }
    // The new pair goes in front of its group; true means no other pair held that descripter.
    lockq.insertElementAt(Thread.currentThread(), x);
    lockq.insertElementAt(lf, x);
    return x == y;
  }

  synchronized public void resetLock(MasicFile lf) {
    int x, y = lockq.size();
    // find out if the desc to be reset is in the queue
    for (x = 0; x < y; x += 2) {
      Object q = lockq.elementAt(x);
      if (q.equals(lf)) break;
    }
    if (x == y) return; // not found
    // remove thread from the queue
    lockq.removeElementAt(x);
    lockq.removeElementAt(x);
    if (x == 0) return;
    // check if resume thread
    MasicFile q = (MasicFile) lockq.elementAt(x-2);
    int k = lf.descripter();
    if (k == q.descripter()) {
      Thread j = (Thread) lockq.elementAt(x-1);
      j.interrupt();
    }
  }

  public void setLock(MasicFile lf) {
    if (seekSet(lf)) return;
    // wait until resetLock interrupts this thread
    try {
      while (true) {
        // The loop ends only when resetLock interrupts this thread.
        Thread.sleep(millisec);
      }
    } catch(InterruptedException e) {}
  }
}
