/*
 * Exercises Masic and Mrecord against the Masic server that MasicStandIn.start() runs on port 2150
 * over a copied data folder. server() first writes one schema per keyed test, with a key on code
 * and one on name. fill() builds a file and inserts four records out of code order; the tests then
 * read, update, delete and lock through the Mrecord it returns. The rest covers temporary files,
 * byte streams and the server's status, time and echo calls.
 */
package ellera;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keyed files, temp files, streams and server calls through Masic and Mrecord, on the stand-in */
public class MasicTest {

    static final String RICE = "\u0e02\u0e49\u0e32\u0e27", WATER = "\u0e19\u0e49\u0e33", EGG = "\u0e44\u0e02\u0e48";

    @BeforeClass public static void server() throws Exception {
        for (String name : new String[] {"reads", "updates", "rules", "locks"})
            MasicStandIn.schema(name, "code T 4\nname T 20\nqty N 5\nprice N 7 2\nday D 8\nat M 6\n"
                                    + "key 0 code\nkey 2 name\n");
    }

    /** a new file of four records, inserted out of key order (pointers 1 to 4) */
    static Mrecord fill(String fspec) {
        // build gives a new, empty file of the schema, so each run starts with no records.
        Mrecord r = Masic.build(fspec);
        String[][] rows = {{"B002", RICE, "10", "12.50"}, {"A001", WATER, "-3", "0.75"},
                           {"C003", RICE, "7", "100.00"}, {"D004", EGG, "0", "5.00"}};
        for (String[] row : rows) {
            r.set(new String[] {row[0], row[1], row[2], row[3], "25691210", "120000"});
            assertTrue(r.insert());
        }
        return r;
    }

    @Test public void keyedReads() {
        fill("reads@localhost").close();
        Mrecord r = Masic.openr("reads@localhost");
        assertTrue(r.first());
        assertEquals("A001", r.get("code"));
        assertEquals(WATER, r.get("name"));
        // qty N 5 reads back as -0003 and price N 7 2 as 00000.75: the digits are zero-filled and
        // a minus takes the first place.
        assertEquals("-0003", r.get("qty"));
        assertEquals("00000.75", r.get("price"));
        assertEquals("25691210", r.get("day"));
        assertTrue(r.next());
        assertEquals("B002", r.get("code"));
        long p = r.pointer();
        assertTrue(r.last());
        assertEquals("D004", r.get("code"));
        assertTrue(r.previous());
        assertEquals("C003", r.get("code"));
        assertTrue(r.equal("B002"));
        assertEquals(RICE, r.get("name"));
        assertTrue(r.great("B002"));
        assertEquals("C003", r.get("code"));
        assertTrue(r.less("B002"));
        assertEquals("A001", r.get("code"));
        // equalGreat("B") finds the first code not below B, which is B002; equalLess("C999") finds
        // the last code not above it, C003.
        assertTrue(r.equalGreat("B"));
        assertEquals("B002", r.get("code"));
        assertTrue(r.equalLess("C999"));
        assertEquals("C003", r.get("code"));
        assertTrue(r.direct(p));
        assertEquals("B002", r.get("code"));
        r.close();
    }

    @Test public void keyedUpdates() {
        Mrecord r = fill("updates@localhost");
        assertEquals(4, r.fileSize());
        r.set("code", "A001");
        assertFalse(r.insert());                         // duplicate key refused
        assertEquals(0x1B, r.lastError());
        assertTrue(r.equal("B002"));
        r.set("qty", "11");
        assertTrue(r.update());
        assertTrue(r.equal("C003"));
        assertTrue(r.delete());
        assertEquals(3, r.fileSize());
        r.lock();
        r.release();
        // After start(1) the reads follow the name key, and the first characters U+0E02, U+0E19
        // and U+0E44 put the records in the order B002, A001, D004; C003 is deleted.
        assertTrue(r.start(1));
        assertEquals(1, r.currKey());
        assertTrue(r.first());
        assertEquals("B002", r.get("code"));
        assertEquals("00011", r.get("qty"));
        assertTrue(r.next());
        assertEquals(WATER, r.get("name"));
        assertTrue(r.next());
        assertEquals(EGG, r.get("name"));
        assertFalse(r.next());
        r.close();
        // A fresh open still counts three records, so the delete outlived close().
        assertEquals(3, Masic.openr("updates@localhost").fileSize());
    }

    @Test public void buildAndTemps() throws Exception {
        Layout l = new Layout();
        l.field("k", 'T', 3);
        l.field("v", 'N', 4);
        MasicSpec spec = new MasicSpec(l);
        spec.addKey(false, false);
        spec.addSegment("k");
        // makeTemp names the file itself; the name starts with #I, and opent with the same Layout
        // reopens it.
        Mrecord t = Masic.makeTemp("localhost", spec);
        for (String k : new String[] {"bbb", "aaa"}) {
            t.set("k", k);
            t.set("v", "12");
            assertTrue(t.insert());
        }
        assertTrue(t.name().startsWith("#I"));
        Mrecord again = Masic.opent(t.name(), l);
        // first() gives aaa although bbb went in first, so the key on k orders the records.
        assertTrue(again.first());
        assertEquals("aaa", again.get("k"));
        assertEquals(2, again.fileSize());

        MasicOutputStream out = Masic.makeTemp("localhost");
        out.write("hello".getBytes());
        out.close();
        byte[] b = new byte[10];
        // makeTemp(host) without a spec gives a byte stream instead; after close, opent on its
        // name reads the five bytes back.
        assertEquals(5, Masic.opent(out.name()).read(b));
        assertEquals("hello", new String(b, 0, 5));

        assertEquals(0, Masic.build("reads@localhost").fileSize());
    }

    @Test(timeout = 10000) public void streams() throws Exception {
        byte[] page = new byte[3000];
        for (int i = 0; i < page.length; i++) page[i] = (byte) i;
        MasicOutputStream out = new MasicOutputStream("page@localhost");
        out.write(page);
        out.close();
        MasicInputStream in = Masic.opent("page@localhost");
        assertEquals(3000, in.available());
        assertEquals(0, in.read());
        assertEquals(1, in.read());
        // mark at offset 2; the five-byte read then takes offsets 2 to 6, so b[4] is 6, and reset
        // returns to offset 2.
        in.mark(0);
        byte[] b = new byte[5];
        assertEquals(5, in.read(b));
        assertEquals(6, b[4]);
        in.reset();
        assertEquals(2, in.read());
        // Reading offset 2 leaves the position at 3; skipping 2000 reaches 2003, and once that
        // byte is read 2004 of the 3000 bytes are gone, leaving 996.
        assertEquals(2000, in.skip(2000));
        assertEquals((byte) 2003, (byte) in.read());
        byte[] rest = new byte[2000];
        assertEquals(996, in.read(rest));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read());                    // and again at the end
        in.close();
        MasicInputStream again = new MasicInputStream("page@localhost");
        assertEquals(3000, again.size());
        assertArrayEquals(page, again.readAllBytes());
        // A missing file fails in the constructor, with an IOException whose message holds 75.
        try { new MasicInputStream("nopage@localhost"); fail(); }
        catch (java.io.IOException e) { assertTrue(e.getMessage().contains("75")); }
    }

    @Test(timeout = 30000) public void lockWaitsPastTimeOuts() throws Exception {
        fill("locks@localhost").close();
        // a and b are separate connections, so b's lock has to wait while a holds it.
        Mrecord a = Masic.openr("locks@localhost"), b = Masic.openr("locks@sim");   // two connections
        a.lock();
        // setTimer is static on FileServer, which is why finally sets it back to 300 for the other
        // tests.
        FileServer.setTimer(1);                         // each wait for the lock times out, then retries
        // The thread stores what it throws here, because a failure inside it would not fail the
        // test.
        Throwable[] failed = new Throwable[1];
        Thread waiter = new Thread(() -> {
            try { b.lock(); b.release(); } catch (Throwable e) { failed[0] = e; }
        });
        try {
            waiter.start();
            Thread.sleep(2500);
            a.release();
            waiter.join(10000);
        } finally { FileServer.setTimer(300); }
        assertFalse(waiter.isAlive());
        assertNull(failed[0]);
        assertTrue(b.first());
        assertEquals("A001", b.get("code"));
    }

    @Test public void serverCalls() throws Exception {
        MasicOutputStream out = new MasicOutputStream("gone@localhost");
        out.write(7);
        // fileStatus gives 2 while the stream is open for writing, 1 once it is closed, and 0
        // after remove.
        assertEquals(2, Masic.fileStatus("gone@localhost"));
        out.close();
        assertEquals(1, Masic.fileStatus("gone@localhost"));
        // purge keeps the file but empties it, so opent then finds nothing available.
        assertEquals(0, Masic.purge("gone@localhost"));
        assertEquals(0, Masic.opent("gone@localhost").available());
        assertTrue(Masic.remove("gone@localhost"));
        assertEquals(0, Masic.fileStatus("gone@localhost"));
        try { Masic.remove("gone@localhost"); fail(); } catch (ErrorBox e) { assertEquals(49, e.errorCode()); }
        assertTrue(Masic.time("localhost").matches("20\\d{12}"));
        assertEquals(0, Masic.echo("localhost", "hello"));
        assertEquals(1, Masic.echo("nohost.invalid", "hello"));
        try { Masic.openr("nofile@localhost"); fail(); } catch (ErrorBox e) { assertEquals(46, e.errorCode()); }
    }

    @Test public void simReport() throws Exception {
        MasicStandIn.start();
        // Purging sim@sim clears timings left by earlier runs, so the report holds only this
        // test's three.
        Masic.purge("sim@sim");
        Sim sim = new Sim("007");
        for (String module : new String[] {"post", "load", "post"}) {
            sim.starttime();
            Thread.sleep(20);
            sim.endtime(module);
        }
        PrintStream old = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // report prints to System.out, so the output is captured here and the stream is put back
        // in finally.
        System.setOut(new PrintStream(text, true));
        try { sim.report(); } finally { System.setOut(old); }
        String[] lines = text.toString().trim().split("\n");
        assertEquals(2, lines.length);
        // There is one line per module, load before post, with the call count last; the time field
        // must have at least two digits.
        assertTrue(lines[0], lines[0].matches("load \\d\\d+ 1"));
        assertTrue(lines[1], lines[1].matches("post \\d\\d+ 2"));
    }

    @Test public void keyRules() {
        Mrecord r = fill("rules@localhost");
        // On the name key, RICE is held by B002 and C003, inserted first and third.
        assertTrue(r.start(1));                         // duplicates of RICE: in pointer order
        assertTrue(r.equal(RICE));
        assertEquals("B002", r.get("code"));
        assertTrue(r.next());
        assertEquals("C003", r.get("code"));
        assertTrue(r.previous());
        assertEquals("B002", r.get("code"));
        assertTrue(r.start(0));
        IsamFile f = (IsamFile) r.file();
        byte[] buf = r.getBytes();
        assertTrue(f.read(buf, 'E', "C".getBytes()));  // a shorter key compares on its length
        assertEquals("C003", r.get("code"));
        assertTrue(f.read(buf, 'S', "B".getBytes()));
        assertEquals("B002", r.get("code"));
        assertFalse(r.great("D004"));                   // end of file: false, no trap
        assertEquals(Masic.NORECORD, r.lastError());
        assertFalse(r.less("A001"));
        assertEquals(Chars.LESSER, new Chars("AB").cmp("ABC".getBytes()));   // a prefix sorts first
        assertEquals(Chars.GREATER, new Chars("ABC").cmp("AB".getBytes()));

        Layout l = new Layout();                        // a random file of records
        l.field("n", 'N', 3);
        Mrecord t = Masic.makeTemp("localhost", new MasicSpec(l));
        for (String n : new String[] {"1", "2", "3"}) { t.set("n", n); assertTrue(t.insert()); }
        assertTrue(t.last());
        assertEquals("003", t.get("n"));
        assertTrue(t.previous());
        assertEquals("002", t.get("n"));
        assertTrue(t.direct(0));
        assertFalse(t.previous());
        assertEquals(3, t.fileSize());
        RandomFile rf = (RandomFile) t.file();
        // Three records of the three-digit field end at byte 9; seeking -6 from the end gives 3,
        // the start of the second record.
        assertEquals(9, rf.seek(0, 'E'));
        assertEquals(3, rf.seek(-6, 'E'));
    }
}
