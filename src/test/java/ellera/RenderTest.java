/*
 * Drives every output path of the two-page Mview from Pages.twoPages: the Mscreen and Mdscreen
 * previews through their toolbar buttons, Mprint to a CUPS queue checked by the PDF that appears
 * under ~/PDF, MprintDot output parsed band by band from its queue file under LPR_DIR, MprintFile
 * PNG pages sampled pixel by pixel, and Mfile text read back with Pfile. The preview tests need an
 * X display and keep in step with the event thread through click and dialog. The PRINTER system
 * property chooses queues and renderers, and each test that sets it clears it again so later tests
 * see none.
 */
package ellera;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** An Mview rendered to screen (X display), CUPS, the dot printer queue, image and text files */
public class RenderTest {

    /** click a toolbar button; returns when its work is done or its modal dialog shows */
    static void click(Mbar bar, char mnemonic) throws Exception {
        // Every button with that mnemonic is clicked. The doClick is posted with invokeLater so
        // that a button opening a modal dialog cannot block this thread until the dialog closes.
        for (Component c : bar.getComponents())
            if (c instanceof JButton && ((JButton) c).getMnemonic() == mnemonic)
                SwingUtilities.invokeLater(((JButton) c)::doClick);
        // An empty task queued behind the click returns only after the event thread has run the
        // click. While a modal dialog is open its own event loop still runs this task, so the call
        // returns once the dialog shows.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test public void screenPreview() throws Exception {
        Mscreen s = new Mscreen(null);
        // Pages 0 to 1 are shown and the labels count from 1, so lb reads 1 and lbLast reads 2.
        s.render(Pages.twoPages(), 0, 1);
        assertEquals("  1  ", s.lb.getText());
        assertEquals("  2  ", s.lbLast.getText());
        click(s.tbar, 'X');
        assertEquals("  2  ", s.lb.getText());
        // A second 'X' on the last page leaves the label at 2, so forward stops there.
        click(s.tbar, 'X');
        assertEquals("  2  ", s.lb.getText());
        click(s.tbar, 'V');
        assertEquals("  1  ", s.lb.getText());
        click(s.tbar, 'E');
        assertEquals("  2  ", s.lb.getText());
        click(s.tbar, 'B');
        assertEquals("  1  ", s.lb.getText());
        // 'I' takes the zoom from 100 to 110, and 'Z' brings it back to 100.
        click(s.tbar, 'I');
        assertEquals(110, s.display.zoom);
        click(s.tbar, 'Z');
        assertEquals(100, s.display.zoom);
        // With the range given as 1 to 0, 'X' next leads to page 1.
        s.render(Pages.twoPages(), 1, 0);                         // page 2 down to page 1
        click(s.tbar, 'X');
        assertEquals("  1  ", s.lb.getText());
        s.close();
    }

    /** the modal dialog of a class once it shows */
    static <T extends Mdialog> T dialog(Class<T> kind) throws Exception {
        // Polls up to 100 times 50 ms, about five seconds, because the dialog opens later on the
        // event thread after click has posted its doClick.
        for (int i = 0; i < 100; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (kind.isInstance(w) && w.isShowing()) return kind.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test public void goToPageAndPrintDialog() throws Exception {
        File dir = Files.createTempDirectory("printed").toFile();
        // The value must be set before the Mscreen is built. Its first field is the file prefix,
        // and the pages later appear in dir as page0001.png and page0002.png.
        System.setProperty("PRINTER", dir + "/page,file,image");
        Mscreen s = new Mscreen("image");
        // Cleared right after construction, so the screen must already hold the setting and later
        // tests see no PRINTER.
        System.clearProperty("PRINTER");
        Mview v = Pages.twoPages();
        s.render(v, 0, 1);
        click(s.tbar, 'G');
        MscrSearch search = dialog(MscrSearch.class);
        search.nbPage.setText("2");
        SwingUtilities.invokeAndWait(search.btOk::doClick);
        // A second empty task lets the page change started by OK finish before the label is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("  2  ", s.lb.getText());
        click(s.tbar, 'B');                                       // print from page 1
        click(s.tbar, 'P');
        MscrPrint print = dialog(MscrPrint.class);
        // After going back to page 1, the print dialog is expected to offer pages 1 to 2.
        assertEquals("1", print.nbFr.getText());
        assertEquals("2", print.nbTo.getText());
        SwingUtilities.invokeAndWait(print.btOk::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(new File(dir, "page0001.png").exists());
        assertTrue(new File(dir, "page0002.png").exists());
        assertEquals("  1  ", s.lb.getText());
        // With no page range the file is numbered 0000. Its dark pixel at the box edge shows that
        // v still draws page 1's box after the preview and the print.
        new MprintFile(dir + "/shown").render(v);                 // the page on screen has page 1's box
        BufferedImage shown = ImageIO.read(new File(dir, "shown0000.png"));
        // getRGB returns ARGB, so & 0xff keeps the blue byte, and a value under 128 counts as
        // dark.
        assertTrue((shown.getRGB(Mview.toPixel(2f) * 5 / 2, Mview.toPixel(5.5f) * 5 / 2) & 0xff) < 128);
        s.close();
    }

    @Test public void dialogPreview() throws Exception {
        Mdscreen d = new Mdscreen(new JFrame(), null);
        Mview v = Pages.twoPages();
        // render blocks while the dialog is modal, so it runs on the event thread and this thread
        // polls isShowing for up to about five seconds.
        SwingUtilities.invokeLater(() -> d.render(v, 0, 1));     // modal: shown until closed
        for (int i = 0; i < 100 && !d.isShowing(); i++) Thread.sleep(50);
        assertEquals("  1  ", d.lb.getText());
        click(d.tbar, 'E');
        assertEquals("  2  ", d.lb.getText());
        click(d.tbar, 'V');
        assertEquals("  1  ", d.lb.getText());
        // 'O' takes the zoom to 90.
        click(d.tbar, 'O');
        assertEquals(90, d.display.zoom);
        // Closing on the event thread ends the modal render call posted above.
        SwingUtilities.invokeAndWait(d::close);
    }

    @Test public void printThroughCups() throws Exception {
        File out = new File(System.getProperty("user.home"), "PDF");
        // The file count taken before printing lets a new file mark this job.
        int before = out.exists() ? out.list().length : 0;
        new Mprint("pdf").render(Pages.twoPages(), 0, 1);
        File pdf = null;
        // Waits up to 150 times 200 ms, about 30 seconds, for the CUPS queue to write the PDF.
        for (int i = 0; i < 150 && pdf == null; i++) {
            Thread.sleep(200);
            File[] files = out.listFiles();
            if (files != null && files.length > before) pdf = files[files.length - 1];
        }
        assertNotNull("no PDF from the CUPS queue", pdf);
        // One more second passes before reading, since the file may still be growing when it first
        // appears.
        Thread.sleep(1000);
        assertEquals(2, new com.lowagie.text.pdf.PdfReader(pdf.getPath()).getNumberOfPages());
        // An unknown queue fails when the Mprint is built, with code 77.
        try { new Mprint("noqueue"); fail(); } catch (ErrorBox e) { assertEquals(77, e.errorCode()); }
    }

    @Test public void dotPrinterBands() throws Exception {
        File q = new File(System.getenv("LPR_DIR"), "dots");
        // The queue file is deleted first so the read sees only this job.
        q.delete();
        new MprintDot("dots").render(Pages.twoPages(), 0, 1);
        byte[] b = Files.readAllBytes(q.toPath());
        assertArrayEquals(new byte[] {0x1B, '0', 0x1B, 'C', 93}, java.util.Arrays.copyOf(b, 5));
        int pages = 0, bands = 0, lines = 0;
        for (int i = 5; i < b.length; ) {
            // A page may hold at most 88 line steps, and the count starts again for the next page.
            if (b[i] == 12) { pages++; assertTrue(lines <= 88); lines = 0; i++; continue; }
            if (b[i] == 0x1B) {                                   // a bit-image band of 24 dots
                assertEquals('*', b[i + 1]);
                assertEquals(39, b[i + 2]);
                // The two bytes after the header give a little-endian column count at 3 bytes
                // each. For example, bytes 0x40 and 0x01 give 64 + 256 = 320 columns, so i moves
                // on by 5 + 960 = 965.
                i += 5 + 3 * ((b[i + 3] & 0xff) + 256 * (b[i + 4] & 0xff));
                bands++;
            }
            assertArrayEquals(new byte[] {0x0D, 0x1B, 'J', 24}, java.util.Arrays.copyOfRange(b, i, i + 4));
            i += 4;
            lines++;
        }
        assertEquals(2, pages);
        // Two form feeds for the two pages, and more than four bands show that the drawings came
        // out as bit images.
        assertTrue(bands > 4);
    }

    @Test public void imageFilePerPage() throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        new MprintFile(dir + "/page").render(Pages.twoPages(), 0, 1);
        BufferedImage p1 = ImageIO.read(new File(dir, "page0001.png"));
        BufferedImage p2 = ImageIO.read(new File(dir, "page0002.png"));
        // The multiplication comes before the integer division so the half is kept. For example, a
        // toPixel of 15 gives 75 / 2 = 37.
        int px = Mview.toPixel(2f) * 5 / 2, py = Mview.toPixel(5.5f) * 5 / 2;   // left side of the box on page 1, 2.5 times
        assertTrue((p1.getRGB(px, py) & 0xff) < 128);
        // Twenty pixels right of the edge is light, so page 1's box is an outline and not filled.
        assertTrue((p1.getRGB(px + 20, py) & 0xff) > 128);
        // The same spot on page 2 is light, so each file holds only its own page.
        assertTrue((p2.getRGB(px, py) & 0xff) > 128);
        assertTrue((p2.getRGB(Mview.toPixel(5f) * 5 / 2, Mview.toPixel(8.5f) * 5 / 2) & 0xff) < 128);  // filled box
        assertTrue((p2.getRGB(Mview.toPixel(11f) * 5 / 2, Mview.toPixel(5f) * 5 / 2) & 0xff) < 128);  // the line, past the middle
    }

    @Test public void textFileBackIntoAnMview() {
        Mview v = Pages.twoPages();
        Vfont plain = (Vfont) v.getFonts().get(0);
        plain.deriveFont(java.awt.Font.BOLD);                    // a new font: the first one stays plain
        assertEquals('D', plain.getType());
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Mfile writes v as text, and Pfile.addContent parses that text into an empty Mview.
        new Mfile(text).render(v);
        Mview back = new Mview();
        Pfile.addContent(back, new ByteArrayInputStream(text.toByteArray()));
        assertEquals(2, back.getPageCount());
        // getAction(0, 1) gives one Mvector of PaintActions per page, so the two views can be
        // compared page by page and in drawing order.
        Mvector[] a = v.getAction(0, 1), b = back.getAction(0, 1);
        for (int p = 0; p < 2; p++) {
            assertEquals(a[p].size(), b[p].size());
            for (int i = 0; i < a[p].size(); i++) {
                Mview.PaintAction x = (Mview.PaintAction) a[p].get(i), y = (Mview.PaintAction) b[p].get(i);
                assertEquals(x.id, y.id);
                assertEquals(x.flag, y.flag);
                assertEquals(x.object, y.object);
                assertEquals(x.x, y.x, 0.001);
                assertEquals(x.y, y.y, 0.001);
                // Width and height are not compared for actions with id 7.
                if (x.id != 7) assertEquals(x.width, y.width, 0.001);
                if (x.id != 7) assertEquals(x.height, y.height, 0.001);
            }
        }
        assertEquals(v.getFonts().size(), back.getFonts().size());
        // The bold font made by deriveFont is in v's font list and comes back as type 'B' in the
        // second slot.
        assertEquals('B', ((Vfont) back.getFonts().get(1)).getType());
    }

    @Test public void printerSetting() {
        // Entries are split by ':' and items by ','. queueName returns the whole entry whose last
        // item is the name, and the middle item decides the renderer: raster gives Mprint, dot
        // gives MprintDot and file gives MprintFile.
        System.setProperty("PRINTER", "pdf,raster,laser:dots,dot,matrix:pages,file,image");
        assertArrayEquals(new String[] {"dots", "dot", "matrix"}, PrintQueue.queueName("matrix"));
        assertNull(PrintQueue.queueName("nothing"));
        assertNull(PrintQueue.renderer("nothing"));
        assertTrue(PrintQueue.renderer("laser") instanceof Mprint);
        assertTrue(PrintQueue.renderer("matrix") instanceof MprintDot);
        assertTrue(PrintQueue.renderer("image") instanceof MprintFile);
        System.setProperty("PRINTER", "pdf-raster");
        // An entry with no commas makes queueName fail with code 66.
        try { PrintQueue.queueName("laser"); fail(); } catch (ErrorBox e) { assertEquals(66, e.errorCode()); }
        System.clearProperty("PRINTER");
        // With no PRINTER set, renderer() with no name fails with code 65.
        try { PrintQueue.renderer(); fail(); } catch (ErrorBox e) { assertEquals(65, e.errorCode()); }
    }
}
