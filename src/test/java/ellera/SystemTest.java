/*
 * Checks ErrorBox messages, logging and exit mode, User.inGroup against the id command, and Stdin
 * line reads. main is the child program for the exit check in errorBox.
 */
package ellera;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** ErrorBox, User and Stdin */
public class SystemTest {

    /** a program that traps with exit set */
    public static void main(String[] args) {
        // setExit must come before trap so that trap ends the JVM with code 42 as its exit status.
        ErrorBox.setExit(true);
        ErrorBox.trap(42, "stop here");
    }

    @Test public void errorBox() throws Exception {
        // Without exit set, trap throws an ErrorBox whose message starts with the code, the text
        // and the user name.
        try { ErrorBox.trap(12, "Chars.itoc: destination too small"); fail(); }
        catch (ErrorBox e) {
            assertEquals(12, e.errorCode());
            assertTrue(e.getMessage(), e.getMessage().startsWith(
                "SYSERR(12) Chars.itoc: destination too small\nuser : " + System.getProperty("user.name") + " "));
        }
        // setLog replaces System.err, so the old stream is saved here and put back in finally.
        PrintStream err = System.err;
        File dir = Files.createTempDirectory("errlog").toFile();
        try {
            ErrorBox.setLog(dir.getPath());
            System.err.println("to the log");
            System.err.flush();
        } finally { System.setErr(err); }
        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".log"));
        // The log directory holds one .log file, and that file holds only the printed line.
        assertEquals("to the log\n", Files.readString(logs[0].toPath()));

        // The child runs main with this JVM's classpath.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                       System.getProperty("java.class.path"), "ellera.SystemTest").start();
        assertEquals(42, p.waitFor());
    }

    @Test public void userGroups() throws Exception {
        String mine = new String(Runtime.getRuntime().exec("id -gn").getInputStream().readAllBytes()).trim();
        assertTrue(User.inGroup(mine));
        assertFalse(User.inGroup("no-such-group"));
    }

    @Test public void stdinLines() {
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream("first line\nsecond\n".getBytes()));
        try {
            assertEquals("first line", Stdin.read());
            assertEquals("second", Stdin.read());
            // At the end of input, read returns an empty string and not null.
            assertEquals("", Stdin.read());
        } finally { System.setIn(in); }
    }
}
