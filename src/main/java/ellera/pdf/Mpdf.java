/*
 * Draws the paint actions of an Mview as PDF pages on the output stream given at construction,
 * using the iText com.lowagie library. A caller may call landscape(), then setPageSize and
 * setBarCode, then one of the render overloads. render loads four embedded fonts, opens a
 * zero-margin document, and replays each page's action list onto the direct content layer through
 * a switch on act.id. Colour, font, line width and barcode mode carry over from one action to the
 * next within a call. Positions are scaled by toPixel and subtracted from wpage, because PDF y
 * grows upward from the bottom of the page.
 */
package ellera.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.OutputStream;
import java.util.Vector;

import ellera.ErrorBox;
import ellera.M;
import ellera.Mvector;
import ellera.Mview;
import ellera.Vfont;
import ellera.Vimage;

public class Mpdf {
    static final long serialVersionUID = 255102220001L;
    private Mview vw;

    OutputStream fout;
    /**
     * Every y coordinate is subtracted from wpage, so it must equal the laid-out page height; 842
     * matches portrait A4, and setPageSize or the landscape A4 branch of render overwrite it.
     */
    float wpage = 842, hpage = 595;
    float barcodeSize;
    /**
     * Values are consumed in order by barcode text actions; barcodeAt is the index of the next
     * one.
     */
    Vector barcodeAr;

    /**
     * Reset to black at each render, and read again by the filled shapes.
     */
    Color mcolor = null;
    BaseFont mfont;
    BaseFont mfontbold;
    BaseFont mfontitalic;
    BaseFont mfontbolditalic;

    BaseFont mfontpdf;
    Barcode128 code128;
    int barcodeAt;
    String fileName;
    Document document;

    // points per centimetre
    public final static float resolution = 28.346457f;
    /**
     * setPageSize reads this when it is called, so landscape() must come before setPageSize for
     * wpage to match the rotated page.
     */
    boolean landscape = false;
    Rectangle pageSize;

    public Mpdf(OutputStream fout) {
        this.fout = fout;
    }

    public void landscape() {
        landscape = true;
    }

    /**
     * Restarts at the first value. Without this call barcodeAr stays null, and the first barcode
     * text action throws, which ends render through its catch.
     */
    public void setBarCode(Vector barcodeAr) throws Exception {
        this.barcodeAr = barcodeAr;
        barcodeAt = 0;
    }

    /**
     * Loads the regular, bold, italic and bold-italic faces from "pdf/" appended to the
     * M.classPath("ellera") result. IDENTITY_H with EMBEDDED encodes text by glyph identity and
     * embeds the font in the file, so a reader needs no installed copy. A missing file throws into
     * render's catch.
     */
    private void initialFont() throws Exception {
        String cp = M.classPath("ellera") + "pdf/";
        mfont = BaseFont.createFont(cp + "DBThaiText.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        mfontbold = BaseFont.createFont(cp + "DBThaiText-Bold.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        mfontitalic = BaseFont.createFont(cp + "DBThaiText-Oblique.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
        mfontbolditalic = BaseFont.createFont(cp + "DBThaiText-BoldOblique.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
    }

    /**
     * Takes inches and multiplies by 72 to get points. Example: setPageSize(8.5, 11) in portrait
     * gives a 612 x 792 rectangle and wpage 792; in landscape render rotates it to 792 x 612 and
     * wpage is 612.
     */
    public void setPageSize(double width, double height) {
        pageSize = new Rectangle((float) width * 72, (float) height * 72);

        if (landscape) {
            hpage = (float) height * 72;
            wpage = (float) width * 72;
        } else {
            hpage = (float) width * 72;
            wpage = (float) height * 72;
        }
    }

    /**
     * Scales by resolution and truncates toward zero, so up to one point is lost: toPixel(2.5f) =
     * (int) 70.87 = 70.
     */
    public static int toPixel(float f) {
        return (int) (resolution * f);
    }

    public void render(Mview vw) {
        // Passes the first and last page index as the bounds.
        render(vw, 0, vw.getPageCount() - 1);
    }

    public void render(Mview vw, int startpage, int endpage) {
        // With false every action list gets its own page.
        render(vw, startpage, endpage, false);
    }

    /**
     * The landscape argument only sets the loop step, where 2 renders lists 0, 2, 4 and so on;
     * page orientation comes from the field set by landscape().
     */
    public void render(Mview vw, int startpage, int endpage, boolean landscape) {
        this.vw = vw;
        boolean isBarCode = false;
        try {
            // Fonts load before the writer exists, so a font failure leaves fout without any PDF
            // output.
            this.initialFont();
            // Zero margins let action coordinates map straight onto the page edges.
            if (this.pageSize != null) {
                if (this.landscape)
                    document = new Document(pageSize.rotate(), 0, 0, 0, 0);
                else
                    document = new Document(pageSize, 0, 0, 0, 0);
            } else {
                // Without setPageSize, A4 is used; rotated A4 is 595 points high, so wpage is set
                // to match.
                if (this.landscape) {
                    document = new Document(PageSize.A4.rotate(), 0, 0, 0, 0);
                    hpage = 842;
                    wpage = 595;

                } else
                    document = new Document(PageSize.A4, 0, 0, 0, 0);
            }
            // Gives fill and stroke a known colour before any colour action.
            mcolor = new Color(0, 0, 0);
            // The writer must be bound to fout before open().
            PdfWriter writer = PdfWriter.getInstance(document, fout);
            document.open();

            PdfContentByte cb = writer.getDirectContent();
            // One entry per page, each holding PaintAction objects.
            Mvector ac[] = vw.getAction(startpage, endpage);
            Mview.PaintAction act = null;
            for (int i = 0; i < ac.length; i += landscape ? 2 : 1) {
                Mvector a = ac[i];
                document.newPage();
                // Resets the width on each page so a stroke action from the previous page does not
                // carry over.
                cb.setLineWidth(0.5f);
                for (int j = 0; j < a.size(); j++) {
                    act = (Mview.PaintAction) a.elementAt(j);
                    System.out.println("act.id = " + act.id);
                    switch (act.id) {
                        case 1: // colour
                            // act.flag indexes the COL table of vw; fill and stroke both take the
                            // colour.
                            mcolor = (Color) vw.getObject(vw.COL, act.flag);

                            cb.setColorFill(mcolor);
                            cb.setColorStroke(mcolor);

                            break;
                        case 2: // font
                            Vfont fo = (Vfont) vw.getObject(vw.FNT, act.flag);
                            // All sizes are scaled by 0.9: a 12 point Vfont is drawn at 10.8.
                            float fsize = fo.getSize2D() * 0.9f;
                            // A "Code 128" name prefix turns later text actions into barcodes
                            // until the next font action, across page breaks too, since isBarCode
                            // lives for the whole call. The PDF font is still set below.
                            if (fo.getFont().getName().startsWith("Code 128")) {
                                isBarCode = true;
                                barcodeSize = fo.getSize2D() * 0.9f;
                                System.out.println("font name" + fo.getFont().getName());
                            } else
                                isBarCode = false;
                            // Only the bold and italic flags pick among the four loaded faces.
                            if (fo.isBold()) {
                                if (fo.isItalic())
                                    cb.setFontAndSize(mfontbolditalic, fsize);
                                else
                                    cb.setFontAndSize(mfontbold, fsize);
                            } else if (fo.isItalic())
                                cb.setFontAndSize(mfontitalic, fsize);
                            else
                                cb.setFontAndSize(mfont, fsize);
                            break;
                        case 3: // stroke
                            BasicStroke stroke = (BasicStroke) vw.getObject(vw.STK, act.flag);
                            // Only the width is taken from the BasicStroke.
                            cb.setLineWidth(stroke.getLineWidth());
                            break;
                        case 4: // image
                            Vimage vi = ((Vimage) vw.getObject(vw.IMG, act.flag));
                            com.lowagie.text.Image img = com.lowagie.text.Image.getInstance(writer, vi.getImage(), 1f);
                            // The matrix scales the image to width x height points and puts its
                            // lower-left corner at x and wpage - (y + height - 9). Example: y 1,
                            // height 2, wpage 842 gives 842 - (28 + 56 - 9) = 767.
                            if (img != null)
                                cb.addImage(img, toPixel(act.width), 0, 0, toPixel(act.height), toPixel(act.x), wpage - (toPixel(act.y) + toPixel(act.height) - 9));
                            break;
                        case 8: // line
                            // For lines, the width and height fields hold the end point. Both ends
                            // move by -5 + resolution / 2, about +9.17 points; y 1 gives 842 - 28
                            // + 9.17 = 823.17.
                            cb.moveTo(toPixel(act.x), wpage - toPixel(act.y) - 5 + resolution / 2);
                            cb.lineTo(toPixel(act.width), wpage - (toPixel(act.height)) - 5 + resolution / 2);
                            cb.stroke();

                            break;
                        case 7: // text, or a Code 128 barcode when that font is selected
                            // Each barcode takes the next barcodeAr value and ignores act.object.
                            // More barcode actions than values throws and ends the render.
                            if (isBarCode) {
                                code128 = new Barcode128();
                                code128.setBarHeight(barcodeSize);
                                // The narrowest bar is 0.55 points wide; bar height is the scaled
                                // font size.
                                code128.setX(0.55f);
                                String text=barcodeAr.get(barcodeAt).toString();
                                barcodeAt++;
                                System.out.println(code128.getN() + " " + code128.getX() );
                                code128.setCode(text);

                                System.out.println("bar height "+code128.getBarHeight());

                                com.lowagie.text.Image imag = code128.createImageWithBarcode(cb, null, java.awt.Color.WHITE);
                                // Drawn at natural size, with the lower-left corner at (x, wpage -
                                // y).
                                cb.addImage(imag, imag.plainWidth(), 0, 0, imag.plainHeight(), toPixel(act.x), wpage - toPixel(act.y));
                            } else {
                                cb.beginText();
                                // act.flag + 1 picks ALIGN_LEFT 0, ALIGN_CENTER 1 or ALIGN_RIGHT
                                // 2, so flags -1, 0 and 1 give left, centre and right. y is the
                                // baseline, and rotation is 0.
                                cb.showTextAligned(act.flag + 1, (String) act.object, toPixel(act.x), wpage - toPixel(act.y), 0);
                                cb.endText();
                            }
                            break;
                        case 9: // filled ellipse
                            // The box runs from x to x + width and up from y1, its bottom edge, by
                            // height.
                            cb.setRGBColorFill(mcolor.getRed(), mcolor.getGreen(), mcolor.getBlue());
                            float y1 = wpage - (toPixel(act.y) + toPixel(act.height)) + resolution / 2;
                            cb.ellipse(toPixel(act.x), y1, toPixel(act.x) + toPixel(act.width), toPixel(act.height) + y1);
                            cb.fill();
                            break;
                        case 10: // filled rectangle
                            cb.setRGBColorFill(mcolor.getRed(), mcolor.getGreen(), mcolor.getBlue());
                            // This bottom edge sits 5 points lower than the ellipse's.
                            cb.rectangle(toPixel(act.x), wpage - (toPixel(act.y) + toPixel(act.height) + 5 ) + resolution / 2, toPixel(act.width), toPixel(act.height));
                            cb.fill();
                            break;
                        case 5: // ellipse outline
                            // Same box as the filled ellipse, stroked in the current colour.
                            float y2 = wpage - (toPixel(act.y) + toPixel(act.height)) + resolution / 2;
                            cb.ellipse(toPixel(act.x), y2, toPixel(act.x) + toPixel(act.width), toPixel(act.height) + y2);
                            cb.stroke();
                            break;
                        case 6: // rectangle outline
                            // Same rectangle as the filled case, outlined.
                            cb.rectangle(toPixel(act.x), wpage - (toPixel(act.y) + toPixel(act.height) + 5 ) + resolution / 2, toPixel(act.width), toPixel(act.height));
                            cb.stroke();
                            break;

                    }
                }
            }

            // Finishes writing to fout; an exception skips this.
            document.close();
        } catch (Exception de) {
            // Any failure goes to ErrorBox.trap with 99 and the message. Nothing is rethrown, so
            // the caller cannot tell from the call alone whether it worked.
            ErrorBox.trap(99, "Mpdf.render: " + de.getMessage());
        }
    }

    public String getFileName() {
        return this.fileName;
    }


}
