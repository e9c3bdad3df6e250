package ellera;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ellera.rte.PrintError;

/** Raw Thai printing through PrintQueue to the lpr stand-in, and ME to a file */
public class PrintTest {

    /** what the lpr stand-in received for a queue, emptied for the next job */
    static byte[] queue(String name) throws Exception {
        File f = new File(System.getenv("LPR_DIR"), name);
        byte[] b = Files.readAllBytes(f.toPath());
        f.delete();
        return b;
    }

    static String latin(byte[] b) {
        return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test public void printError() throws Exception {
        new File(System.getenv("LPR_DIR"), "epson").delete();
        new PrintError().execute(new Object[] {"localhost", "ellera.rte.TaskManager", -1, 100,
                                               new ClassNotFoundException("rte.UnwRte")});
        String s = latin(queue("epson"));
        assertTrue(s.startsWith("\u001b@\u001bx\u0000\u001b0\u001bM     ---"));
        assertTrue(s, s.contains("] ellera.rte.TaskManager code=100\r\n"));
        assertTrue(s, s.contains("     ***"));
        assertTrue(s, s.contains("          <java.lang.ClassNotFoundException>\r\n"));
        assertTrue(s, s.contains("          rte.UnwRte\r\n"));
    }

    @Test public void threeLayers() throws Exception {
        new File(System.getenv("LPR_DIR"), "layers").delete();
        MP mp = new MP("layers");
        String word = "\u0e0a\u0e31\u0e49\u0e19\u0e01\u0e38";        // upper vowel + tone, lower vowel
        for (int way = 1; way <= 3; way++) mp.tprint(word, 2, way, 10);
        mp.tprint(word, 0, 4, 10);                                  // no such layer: nothing
        mp.eprint("-0001234.50", 0, 12, 10);
        mp.print("\u0e01", 1, 13);
        mp.close();
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        want.write(new byte[] {' ', ' ', (byte) 0xEB, ' ', ' ', 10});
        want.write(new byte[] {' ', ' ', (byte) 0xAA, (byte) 0xB9, (byte) 0xA1, 10});
        want.write(new byte[] {' ', ' ', ' ', ' ', (byte) 0xD7, 10});
        want.write("   -1,234.50\n".getBytes());
        want.write(new byte[] {' ', (byte) 0xA1, 13});
        assertArrayEquals(want.toByteArray(), queue("layers"));
    }

    @Test public void meToAFileAndAQueue() throws Exception {
        File f = File.createTempFile("mefile", ".prn");
        new File(System.getenv("LPR_DIR"), "epson").delete();
        MP mp = new MP();                                          // a job open on epson meanwhile
        ME me = new ME(f.getPath(), true);
        me.print("\u0e19\u0e49\u0e33  x", 0, 10);
        me.eprint("12345", 2, 0, 12);
        me.close();
        assertEquals("\u00b9\u00e1\u00d3  x\n\r  12,345\f\n\r", latin(Files.readAllBytes(f.toPath())));
        mp.print("abc", 1, 10);
        mp.close();
        assertEquals(" abc\n", latin(queue("epson")));

        ME q = new ME("me");
        q.print("abc", 1, 10);
        q.close();
        assertEquals(" abc\n", latin(queue("me")));
        try { new ME(f.getPath() + "/no/such.prn", true); fail(); } catch (ErrorBox e) { assertEquals(62, e.errorCode()); }
    }
}
