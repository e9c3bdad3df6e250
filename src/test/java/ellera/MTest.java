/*
 * Checks the helpers of M and Ms against fixed inputs: digit-string editing and arithmetic, the
 * digit tests, Buddhist-era date and time strings, the English-to-Thai key map and its inverse,
 * and Thai text kept through a Record whose stored bytes are k-code.
 */
package ellera;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

/** The rules of M and Ms: numbers as text, dates, Thai codes and keys */
public class MTest {

    @Test public void numbersAsText() {
        // edits skips the sign, drops the zeros at index 1 to 5, then puts commas into 1234567
        // from the right, first 1234,567 and then 1,234,567; the fraction .50 is kept as it is.
        assertEquals("-1,234,567.50", M.edits("-000001234567.50"));
        assertEquals("0", M.edits("0000"));
        assertEquals("123", M.edits("123"));
        assertEquals("0.05", M.edits("000.05"));
        assertEquals("000000001234567", M.setlen("1234567", 15));
        // setlen pads after the minus, so "-5" to length 4 gets "00" and becomes -005; a longer
        // string is cut on the left, so 12345 becomes 2345.
        assertEquals("-005", M.setlen("-5", 4));
        assertEquals("2345", M.setlen("12345", 4));
        assertEquals("0042", M.itoc(42, 4));
        assertEquals("-042", M.itoc(-42, 4));
        // Taking 5430000 from a yyyymmdd string takes 543 off the year part, the offset sysdate
        // adds, and leaves month and day; setlen keeps the result at eight characters.
        assertEquals("20261210", M.subnum("25691210", "5430000"));
        assertEquals("0010", M.inc("0009"));
        assertEquals("12.35", M.multiply("12.345", "1", 2));
        // toPlainString keeps 1.0E-5 out of exponent form, and rounded half up to two places it is
        // 0.00.
        assertEquals("0.00", M.multiply("1.0E-5", "1", 2));
        assertEquals("1250", M.setlen(M.undot(M.multiply("12.5", "1", 2)), 4));
        assertEquals("12.50", M.endot("1250", 2));
        assertEquals(-42, M.ctoi("-42"));
        try { M.itoc(12345, 4); fail(); } catch (ErrorBox e) { assertEquals(12, e.errorCode()); }
    }

    @Test public void numericAndDigit() {
        assertTrue(Ms.numeric("-12.50"));
        assertTrue(Ms.numeric("7"));
        assertFalse(Ms.numeric("1.2.3"));
        assertFalse(Ms.numeric("-"));
        assertFalse(Ms.numeric("1-2"));
        assertFalse(Ms.numeric(""));
        assertTrue(Ms.digit("0123"));
        assertFalse(Ms.digit("-1"));
        assertFalse(Ms.digit(""));
    }

    @Test public void dateIsBuddhistEra() {
        String d = M.sysdate();
        assertEquals(8, d.length());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 543, M.ctoi(d.substring(0, 4)));
        assertEquals(6, M.systime().length());
    }

    @Test public void keyboardMapping() {
        assertEquals("\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07",
                     M.mapt("Fxicdi,-yf-hv'"));
        for (int i = 0; i < Ms.toEngTable.length; i++) {
            char key = Ms.toEngTable[i];
            if (key == 0) continue;
            assertEquals(0x0e01 + i, M.mapt(key));
            assertEquals(key, Ms.unmapt(M.mapt(key), 0));
        }
        // '~' is left out because unmapt turns '%' back into '~' only for the underscore or
        // back-quote key code, never for key code 0.
        for (char key : "WZX!}3\"2M".toCharArray()) {
            assertTrue(M.mapt(key) < 0x80);
            assertEquals(key, Ms.unmapt(M.mapt(key), 0));
        }
        assertEquals("\u0e1f\u0e45 ", M.mapt("a1 "));
    }

    @Test public void thaiTextThroughRecord() {
        Layout l = new Layout();
        l.field("name", 'T', 20);
        l.field("amount", 'N', 7, 2);
        Record r = new Record();
        r.setLayout(l);
        r.setBuffer();
        String text = "\u0e19\u0e49\u0e33\u0e1c\u0e36\u0e49\u0e07 abc";
        r.set("name", text);
        r.set("amount", "-12.50");
        assertEquals(text, r.get("name").trim());
        assertEquals("-0012.50", r.get("amount"));
        byte[] b = r.getBytes();
        // The tone mark U+0E49 is s-code 0xE9, which the sk table swaps to k-code 0xE1.
        assertEquals(M.stok((byte) 0xe9), b[1]);           // the tone mark is stored in k-code
        assertEquals((byte) 0xe1, b[1]);
        for (int i = 0; i < 256; i++) assertEquals(i, M.ktos(M.stok((byte) i)));
        assertEquals('\u0e47', M.stou('\u00e7'));
    }

    @Test public void composedWordClasses() {
        String w = "\u0e19\u0e49\u0e33\u0e1c\u0e36\u0e49\u0e07\u0e01\u0e38";   // nam phueng + ku
        String classes = "";
        for (char c : w.toCharArray())
            classes += M.is1(c) ? '1' : M.is2(c) ? '2' : M.is4(c) ? '4' : M.is3(c) ? '3' : '?';
        assertEquals("313321334", classes);
    }
}
