/*
 * Tests the remote task layer against two real TaskManagers, which start() brings up once for the
 * whole class on RMI registries 2040 and 2041 on localhost. The RemoteTask tests send a class name
 * and an argument over RMI and check the Result's status and value. They also check the RteLog and
 * RtePerformance views that a run leaves behind. The Schedule tests call Schedule.execute directly
 * with Rte method codes. Because the registered ports outlive each call, those tests resign every
 * registered port first and register the old ports again at the end.
 */
package ellera.rte;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ellera.Masic;
import ellera.Mrecord;
import ellera.Scope;

/** Schedule and a task manager on real registries on loopback, reached through RemoteTask */
public class RteTest {

    @BeforeClass public static void start() throws Exception {
        ellera.SelectorTest.pages();
        // Both registries must exist before the TaskManager.main calls, which are given the host
        // and these ports. The registries stay up for every test in the class.
        LocateRegistry.createRegistry(2040);
        LocateRegistry.createRegistry(2041);
        PrintStream out = System.out, err = System.err;   // TaskManager logs to rmifile<port>.log/.err
        // The finally puts the console streams back even if a start throws, so later test output
        // does not end up in the log files.
        try {
            TaskManager.main(new String[] {"localhost", "2040"});
            TaskManager.main(new String[] {"localhost", "2041"});
        } finally { System.setOut(out); System.setErr(err); }
    }

    /**
     * A new Schedule is built for each call, yet the tests expect registrations and counts to
     * carry over between calls, so that state lives outside the instance. The call runs in this
     * JVM, not over RMI.
     */
    static Result schedule(Object... args) {
        return new Schedule().execute(args);
    }

    @Test public void remoteTaskRunsOnTheTaskManager() throws Exception {
        Scope scope = new Scope();
        scope.setFileName("pages@localhost");
        scope.setPage(3);
        scope.setLower("A002");
        scope.setUpper("A005");
        scope.setAscend(true);
        // The scope names the pages file on localhost. RemoteTask sends the class name and the
        // scope to a task manager, and the Result carries status 0 and the page as a Vector.
        Result r = new RemoteTask("localhost").exec("ellera.Selector", scope);
        assertEquals(0, r.status());
        Vector<?> page = (Vector<?>) r.value();
        assertEquals(4, page.size());                   // the pointer, then three records
        assertEquals("A002", new String((byte[]) page.get(1), 0, 4));

        // An empty RteLog answer means the Selector job above is no longer pending, as in
        // pendingJobs below.
        r = new RemoteTask("localhost").exec("RteLog", null);
        assertEquals(0, r.status());
        assertEquals("", r.value());

        File report = Files.createTempFile("rte", ".txt").toFile();
        assertEquals(0, new RtePerformance("localhost").getReport(report.getPath()));
        String text = Files.readString(report.toPath());
        assertTrue(text, text.startsWith("localhost RMI PERFORMANCE\r\nDATE : "));
        // The report line gives the task, then the port of the task manager that ran it, here
        // 2041.
        assertTrue(text, text.contains("\r\nSelector, 2041, "));
    }

    @Test public void taskErrors() {
        RemoteTask rt = new RemoteTask("localhost");
        // Each failure comes back as status -1 with a message as the value, not as an exception.
        Result r = rt.exec("ellera.NoSuchTask", null);
        assertEquals(-1, r.status());
        assertEquals("class <ellera.NoSuchTask> not found", r.value());
        r = rt.exec("java.lang.String", null);
        assertEquals(-1, r.status());
        assertEquals("<java.lang.String> unassignable to Task", r.value());
        r = rt.exec("ellera.rte.RteTest$NotATask", null);
        assertEquals("<ellera.rte.RteTest$NotATask> unassignable to Task", r.value());
        assertEquals(0, NotATask.made);                          // not made before the check
        r = rt.exec("ellera.Selector", "not a scope");
        // A task that rejects its argument answers status 1, apart from the -1 of a class that
        // cannot be loaded.
        assertEquals(1, r.status());
        // No registry listens on 2999, so the lookup fails and the call gives -1.
        assertEquals(-1, new RemoteTask("Schedule", "localhost", 2999).exec("x", null).status());
    }

    public static class NotATask { static int made; public NotATask() { made++; } }

    @Test public void scheduleRules() {
        // Each RMI_STATUS entry is an int array whose first element is a port. All of them are
        // resigned here and registered again at the end, so the other tests find the two task
        // managers back.
        Object[] before = (Object[]) schedule(Rte.RMI_STATUS).value();
        for (Object o : before) assertEquals(0, schedule(Rte.RMI_RESIGN, ((int[]) o)[0]).status());
        assertEquals(1, schedule(Rte.RMI_STATUS).status());       // none registered
        assertEquals(-1, schedule(Rte.RMI_REQUEST).status());
        for (int port = 3001; port <= 3003; port++) assertEquals(0, schedule(Rte.RMI_REGISTER, port).status());

        int[] got = new int[4];                                   // all idle: round the list
        // With three idle ports, four requests wrap around: the fourth gets the same port as the
        // first.
        for (int i = 0; i < 4; i++) got[i] = (Integer) schedule(Rte.RMI_REQUEST).value();
        assertEquals(got[0], got[3]);
        assertTrue(got[0] != got[1] && got[1] != got[2] && got[0] != got[2]);

        schedule(Rte.RMI_START, 3001);
        schedule(Rte.RMI_START, 3001);
        schedule(Rte.RMI_START, 3002);
        assertEquals(3003, schedule(Rte.RMI_REQUEST).value());    // the idle one first
        for (int i = 0; i < 3; i++) schedule(Rte.RMI_START, 3003);
        // At this point 3001 has two starts, 3002 one and 3003 three, so 3002 is the least busy.
        assertEquals(3002, schedule(Rte.RMI_REQUEST).value());    // else the least busy
        assertEquals(-1, schedule(Rte.RMI_START, 4000).status());

        // RMI_END takes a port, a status, an elapsed time and a class name. The report sums per
        // task and port, so ends of 40 and 20 give a count of 2 and a total of 60.
        assertEquals(0, schedule(Rte.RMI_END, 3002, 0, 40L, "ellera.Selector").status());
        assertEquals(0, schedule(Rte.RMI_END, 3002, 0, 20L, "ellera.Selector").status());
        boolean found = false;
        for (Object o : (Vector<?>) schedule(Rte.RMI_REPORT).value()) {
            Object[] stat = (Object[]) o;
            if (stat[1].equals(3002)) {
                assertArrayEquals(new Object[] {"Selector", 3002, 2, 60L}, stat);
                found = true;
            }
        }
        assertTrue(found);
        // Port 3002 had one start and two ends, and its entry reads {3002, 0, 1}.
        for (Object o : (Object[]) schedule(Rte.RMI_STATUS).value())
            if (((int[]) o)[0] == 3002) assertArrayEquals(new int[] {3002, 0, 1}, (int[]) o);

        assertEquals(0, schedule(Rte.RMI_RESIGN, 3001).status());
        assertEquals(-1, schedule(Rte.RMI_RESIGN, 3001).status());
        // An unknown int code gives this message as the value, while a method that is not an int
        // gives status -1.
        assertEquals("Method Parameter Incorrect", schedule(99).value());
        assertEquals(-1, schedule("no method").status());

        schedule(Rte.RMI_RESIGN, 3002);
        schedule(Rte.RMI_RESIGN, 3003);
        for (Object o : before) schedule(Rte.RMI_REGISTER, ((int[]) o)[0]);
    }

    @Test public void scheduleTakesTheIdleTaskManager() {
        Object[] before = (Object[]) schedule(Rte.RMI_STATUS).value();
        for (Object o : before) schedule(Rte.RMI_RESIGN, ((int[]) o)[0]);
        schedule(Rte.RMI_REGISTER, 3001);
        schedule(Rte.RMI_REGISTER, 3002);
        schedule(Rte.RMI_START, 3002);                            // a long task runs on 3002
        // While 3002 is busy, every request goes to 3001 rather than alternating.
        for (int i = 0; i < 3; i++) assertEquals(3001, schedule(Rte.RMI_REQUEST).value());
        schedule(Rte.RMI_RESIGN, 3001);
        schedule(Rte.RMI_RESIGN, 3002);
        for (int port = 3001; port <= 3004; port++) schedule(Rte.RMI_REGISTER, port);
        for (int port : new int[] {3001, 3002, 3004}) schedule(Rte.RMI_START, port);
        assertEquals(3003, schedule(Rte.RMI_REQUEST).value());    // the next search starts at the end
        schedule(Rte.RMI_START, 3003);
        schedule(Rte.RMI_RESIGN, 3001);                           // two resign: the list is shorter
        schedule(Rte.RMI_RESIGN, 3002);
        // After 3001 and 3002 leave, 3003 and 3004 each run one task, and the request gives 3003.
        assertEquals(3003, schedule(Rte.RMI_REQUEST).value());
        schedule(Rte.RMI_RESIGN, 3003);
        schedule(Rte.RMI_RESIGN, 3004);
        for (Object o : before) schedule(Rte.RMI_REGISTER, ((int[]) o)[0]);
    }

    @Test public void schedulePendingJobsEnd() {
        // The remote call fails at class lookup. The Schedule's own RteLog must still show no
        // pending job, so a failed job is ended too.
        new RemoteTask("localhost").exec("ellera.NoSuchTask", null);
        Result r = RemoteTask.getSchedule("localhost").exec("RteLog", null);
        assertEquals(0, r.status());
        assertEquals("", r.value());
    }

    @Test public void pendingJobs() {
        RteLog log = new RteLog(2041);
        log.startTask(1000L, "ellera.Selector");
        log.startTask(2000L, "ellera.rte.PrintError");
        log.endTask(1000L, "ellera.Selector");
        // Job 2000 is still pending after job 1000 ended. The line is its id padded with zeros to
        // 15 digits, followed by the class name.
        assertEquals("000000000002000ellera.rte.PrintError", log.getPendingJob());
    }
}
