/*
 * Renders the pages from Pages through the PDF, fax and Masic-image outputs and reads the results
 * back. PdfReader opens the PDFs, p5() reads the gzipped P5 files on the Masic server for fax and
 * image pages, and FaxServerStandIn.jobs shows what was sent. The file also checks bar-code pages
 * in PDFs and the texts BarCode128 builds for the Code 128 sets.
 */
package ellera;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.rmi.registry.LocateRegistry;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import ellera.pdf.Jpdf;
import fax.FaxServerStandIn;
import ellera.pdf.Mpdf;
import ellera.pdf.Npdf;

/** PDF, fax and Masic-image output of an Mview; Code 128 bar-code text */
public class PdfFaxTest {

    @BeforeClass public static void servers() throws Exception {
        MasicStandIn.start();
        // The fax server starts only once per JVM: not when jobs already holds entries, and not
        // when the registry on port 8972 already binds faxserver.
        if (FaxServerStandIn.jobs.isEmpty() && !bound()) FaxServerStandIn.main(new String[0]);
    }

    static boolean bound() {
        try { LocateRegistry.getRegistry(8972).lookup("faxserver"); return true; }
        catch (Exception e) { return false; }
    }

    /** a PDF of two pages with the Thai font embedded */
    static PdfReader check(ByteArrayOutputStream pdf) throws Exception {
        PdfReader r = new PdfReader(pdf.toByteArray());
        assertEquals(2, r.getNumberOfPages());
        // A FontName of six capital letters plus +Garuda is the tag PDF writers give an embedded
        // subset of a font.
        assertTrue(new String(pdf.toByteArray(), "ISO-8859-1").matches("(?s).*/FontName */[A-Z]{6}\\+Garuda.*"));
        return r;
    }

    @Test public void pdfRenderers() throws Exception {
        ByteArrayOutputStream a = new ByteArrayOutputStream(), b = new ByteArrayOutputStream(),
                              c = new ByteArrayOutputStream();
        new Jpdf(a).render(Pages.twoPages());
        new Mpdf(b).render(Pages.twoPages());
        new Npdf(c).render(Pages.twoPages());
        check(a);
        check(b);
        check(c);
    }

    @Test public void mpdfBarCode() throws Exception {
        Mview v = Pages.twoPages();
        v.setFont(new Vfont('A'));
        v.setLocation(2f, 12f);
        v.drawText("bar");
        v.savePage();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Mpdf pdf = new Mpdf(out);
        Vector<String> codes = new Vector<>();
        codes.add("ELLERA-0042");
        pdf.setBarCode(codes);
        // check() wants two pages, so render(v, 1, 2) writes two of the three saved pages; only
        // the second carries an image XObject for the code set above.
        pdf.render(v, 1, 2);
        PdfReader r = check(out);
        PdfDictionary res = (PdfDictionary) PdfReader.getPdfObject(r.getPageN(2).get(PdfName.RESOURCES));
        assertNotNull("bar code image", res.get(PdfName.XOBJECT));
        res = (PdfDictionary) PdfReader.getPdfObject(r.getPageN(1).get(PdfName.RESOURCES));
        assertNull(res.get(PdfName.XOBJECT));
        // Without setBarCode, or with an empty list as for npdf, a page in the bar-code font ends
        // in ErrorBox 99.
        try { new Mpdf(new ByteArrayOutputStream()).render(v, 1, 2); fail(); }     // no bar-code texts
        catch (ErrorBox e) { assertEquals(99, e.errorCode()); }
        Npdf npdf = new Npdf(new ByteArrayOutputStream());
        npdf.setBarCode(new Vector<String>());
        try { npdf.render(v, 1, 2); fail(); } catch (ErrorBox e) { assertEquals(99, e.errorCode()); }
    }

    /** the gzipped P5 page stored on the Masic stand-in */
    static BufferedImage p5(String fspec) throws Exception {
        DataInputStream in = new DataInputStream(new GZIPInputStream(new MasicInputStream(fspec)));
        String[] head = new String[4];
        for (int i = 0; i < 4; i++) {
            StringBuilder s = new StringBuilder();
            // The header is four tokens, P5, width, height and the grey maximum, each ended by one
            // space or newline; the raw grey bytes follow.
            for (int ch; (ch = in.read()) != '\n' && ch != ' '; ) s.append((char) ch);
            head[i] = s.toString();
        }
        assertEquals("P5", head[0]);
        BufferedImage img = new BufferedImage(Integer.parseInt(head[1]), Integer.parseInt(head[2]), BufferedImage.TYPE_BYTE_GRAY);
        byte[] px = new byte[img.getWidth() * img.getHeight()];
        in.readFully(px);
        img.getRaster().setDataElements(0, 0, img.getWidth(), img.getHeight(), px);
        return img;
    }

    static final int[] called = new int[3];

    /**
     * Sender gives the fax number and keeps the last doRender call in called, as status, first and
     * count.
     */
    static class Sender implements RenderList {
        public String getText() { return "021234567"; }
        public void doRender(int status, int first, int count) { called[0] = status; called[1] = first; called[2] = count; }
    }

    @Test public void faxPages() throws Exception {
        Mfax mfax = new Mfax("localhost");
        mfax.addList(new Sender());
        Mview v = Pages.twoPages();
        v.loadPage(0);
        mfax.render(v);
        Object[] job = FaxServerStandIn.jobs.get(FaxServerStandIn.jobs.size() - 1);
        // job holds the command, the number, the first page number and the page count; one is the
        // first number this fax got.
        int one = (Integer) job[2];
        assertArrayEquals(new Object[] {"send", "021234567", one, 1}, job);
        assertArrayEquals(new int[] {0, one, one}, called);
        // Page files are fx plus the number zero-filled to five digits, so 42 gives
        // fx00042@localhost; the samples scale Mview pixels by 2.5 to reach fax-image pixels.
        BufferedImage page = p5("fx" + M.itoc(one, 5) + "@localhost");
        assertEquals(1488, page.getWidth());
        // The pixel at (2, 5.5) lies on the left side of the first page's box, drawn from (2, 4)
        // with height 3, so it has to be dark.
        assertTrue((page.getRaster().getSample((int) (Mview.toPixel(2f) * 2.5), (int) (Mview.toPixel(5.5f) * 2.5), 0)) < 128);

        mfax.render(Pages.twoPages(), 0, 1, true);                 // skip: every other page, one here
        job = FaxServerStandIn.jobs.get(FaxServerStandIn.jobs.size() - 1);
        assertArrayEquals(new Object[] {"send", "021234567", one + 1, 1}, job);
        mfax.render(Pages.twoPages(), 1, 0);
        job = FaxServerStandIn.jobs.get(FaxServerStandIn.jobs.size() - 1);
        assertArrayEquals(new Object[] {"send", "021234567", one + 2, 2}, job);
        assertTrue((p5("fx" + M.itoc(one + 3, 5) + "@localhost").getRaster()
                    .getSample((int) (Mview.toPixel(2f) * 2.5), (int) (Mview.toPixel(5.5f) * 2.5), 0)) < 128);
        mfax.resend(one, 1);
        assertEquals("resend", FaxServerStandIn.jobs.get(FaxServerStandIn.jobs.size() - 1)[0]);
        try { new Mfax("nohost.invalid"); fail(); } catch (ErrorBox e) { assertEquals(93, e.errorCode()); }
    }

    @Test public void masicImages() throws Exception {
        new Mjpg("localhost").render(Pages.twoPages(), 1, "page2");
        BufferedImage page = p5("page2@jpg");
        // Page index 1 is the second page, whose filled box covers (5, 8.5).
        assertTrue(page.getRaster().getSample((int) (Mview.toPixel(5f) * 2.5), (int) (Mview.toPixel(8.5f) * 2.5), 0) < 128);

        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 10, 10);
        OutputStream out = new MasicOutputStream("logo@localhost");
        ImageIO.write(red, "png", out);
        out.close();
        Mview v = new Mview();
        v.setLocation(1f, 1f);
        v.drawImage(new Vimage("logo@localhost"), 2f, 2f);
        BufferedImage shown = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        v.paint(shown.createGraphics());
        // The 10 by 10 image is drawn as a 2 by 2 box from (1, 1), so the pixel at 2 units is red;
        // pixel (5, 5) stays the opaque black that a new TYPE_INT_RGB image starts with.
        assertEquals(Color.red.getRGB(), shown.getRGB(Mview.toPixel(2f), Mview.toPixel(2f)));
        assertEquals(0xff000000, shown.getRGB(5, 5));
    }

    @Test public void barCodeText() {
        // In the expected texts the first character follows the set, { for A, | for B and } for C,
        // and each text ends in ~.
        assertEquals("|AB\u00ac~", new BarCode128('B', "AB").getText());
        // Four digits in Code C give only the two characters -C, and three digits raise ErrorBox
        // 90 below.
        assertEquals("}-Cs~", new BarCode128('C', "1234").getText());
        assertEquals("{AB\u00ab~", new BarCode128('A', "AB").getText());
        BarCode128 mixed = new BarCode128('B', "A");
        mixed.append('C', "12");
        assertEquals("|A\u00a9,^~", mixed.getText());
        BarCode128 back = new BarCode128('A', "A");
        back.append('B', "b");
        back.append('A', "C");                                   // Code A again, 101
        assertEquals("{A\u00aab\u00abCs~", back.getText());
        assertTrue(new BarCode128('C').font().getName().startsWith("Code 128"));
        try { new BarCode128('C', "123"); fail(); } catch (ErrorBox e) { assertEquals(90, e.errorCode()); }
        try { new BarCode128('D'); fail(); } catch (ErrorBox e) { assertEquals(87, e.errorCode()); }
    }
}
