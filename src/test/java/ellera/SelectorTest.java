/*
 * Builds a keyed file pages@localhost holding codes A001 to A009 and runs key-range queries over
 * it through Selector, both as a task given a Scope and with its setters called directly. A Scope
 * holds the file, the page size, the lower and upper bounds with their inclusive flags, and the
 * direction. Element 0 of a result Vector is a Long pointer that is fed back through setPoint to
 * get the next page, and it is -1 after the last page. The other elements are record bytes, whose
 * first four bytes are the code. A final test uses a key of two segments to show that bounds
 * compare the whole key.
 */
package ellera;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ellera.rte.Result;

/** Paged key-range queries over a keyed file */
public class SelectorTest {

    /** the file pages@localhost: codes A001 to A009 */
    @BeforeClass public static void pages() throws Exception {
        // Field code is text of width 4, qty is a number of width 3, and key 0 is on code.
        MasicStandIn.schema("pages", "code T 4\nqty N 3\nkey 0 code\n");
        Mrecord r = Masic.build("pages@localhost");
        // Inserted from A009 down to A001, so any ascending result shows key order and not
        // insertion order.
        for (int i = 9; i >= 1; i--) {
            r.set("code", "A00" + i);
            r.set("qty", "" + i);
            assertTrue(r.insert());
        }
        r.close();
    }

    static Scope scope(boolean ascend, boolean incL, boolean incU) {
        Scope s = new Scope();
        s.setFileName("pages@localhost");
        // A page size of 3 splits the six codes from A002 to A007 into two pages.
        s.setPage(3);
        s.setLower("A002", incL);
        s.setUpper("A007", incU);
        s.setAscend(ascend);
        return s;
    }

    /** the codes of a Selector page, after its pointer */
    static String codes(Result r) {
        assertEquals(0, r.status());
        // A null value means there is nothing left to read from the pointer.
        if (r.value() == null) return null;
        String s = "";
        Vector<?> v = (Vector<?>) r.value();
        // Starts at 1 to skip the pointer and takes the first four bytes of each record, the width
        // of code.
        for (int i = 1; i < v.size(); i++) s += new String((byte[]) v.get(i), 0, 4) + " ";
        return s.trim();
    }

    @Test public void pagesAsATask() {
        Scope s = scope(true, true, true);
        Result r = new Selector().execute(s);
        assertEquals("A002 A003 A004", codes(r));
        s.setPoint((Long) ((Vector<?>) r.value()).get(0));      // go on from the pointer
        r = new Selector().execute(s);
        assertEquals("A005 A006 A007", codes(r));
        // The page that reaches the upper bound A007 returns -1 as its pointer.
        assertEquals(-1L, ((Vector<?>) r.value()).get(0));
        s.setPoint(-1L);
        assertNull(codes(new Selector().execute(s)));
        // An argument that is not a Scope returns this message as the result value instead of
        // throwing.
        assertEquals("Invalid Parameter : ellera.Scope required", new Selector().execute("x").value());
    }

    @Test public void boundsAndOrder() {
        Selector sel = new Selector();
        sel.setFile(Masic.openr("pages@localhost"));
        sel.setPage(10);
        sel.setAscend(false);
        sel.setLower("A002", true);
        sel.setUpper("A007", true);
        // A page size of 10 is larger than the six matches, so one page holds them all and the
        // result is then at its end.
        assertEquals(6, sel.nextPage().size());                    // A007 down to A002
        assertTrue(sel.endOfResult());
        // With both bounds exclusive, A006 to A003 remain, and descending pages of 3 start at
        // A006.
        assertEquals("A006 A005 A004", codes(new Selector().execute(scope(false, false, false))));
        assertEquals("A003 A004 A005", codes(new Selector().execute(scope(true, false, false))));
        Scope last = scope(false, true, true);
        Result r = new Selector().execute(last);
        assertEquals("A007 A006 A005", codes(r));
        last.setPoint((Long) ((Vector<?>) r.value()).get(0));
        assertEquals("A004 A003 A002", codes(new Selector().execute(last)));
        Scope upper = scope(true, true, true);
        // setLower(null) removes the lower bound, so the first page starts at A001.
        upper.setLower(null);                                      // no lower bound: from the first
        assertEquals("A001 A002 A003", codes(new Selector().execute(upper)));
    }

    @Test public void boundOverKeySegments() throws Exception {
        MasicStandIn.schema("grid", "row T 2\ncol T 2\nkey 0 row col\n");
        Mrecord g = Masic.build("grid@localhost");
        for (String k : new String[] {"0101", "0103", "0201", "0202", "0203"}) {
            g.set("row", k.substring(0, 2));
            g.set("col", k.substring(2));
            assertTrue(g.insert());
        }
        g.close();
        Scope s = new Scope();
        s.setFileName("grid@localhost");
        // The one-argument setLower and setUpper include the bound, and with no page size set all
        // four matches come in one result.
        s.setLower("0101");
        s.setUpper("0202");
        s.setAscend(true);
        assertEquals("0101 0103 0201 0202", codes(new Selector().execute(s)));   // 03 > 02, yet 01 < 02
        s.setAscend(false);
        assertEquals("0202 0201 0103 0101", codes(new Selector().execute(s)));
    }
}
