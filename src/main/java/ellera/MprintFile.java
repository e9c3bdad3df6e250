package ellera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Renders pages to image files */
public class MprintFile implements Mrender {
private int     width  = 3200;
private int     height = 3168;    // height multiple of 24, width multiple of 8

private String fileName;

static final long serialVersionUID = 255102220001L;  // UID, yymmddvvvvvv

private void message(int n, String s) {
   ErrorBox.trap(n, "" + s);
}

public MprintFile(String fileName) {
   this.fileName = fileName;

   setPageSize(8.2639, 11.6944);
}

public void landscape() { };

public void addList(RenderList renderList) { }

/** Render one page
 * @param mview
 */
public void render(Mview mview) {
   renderPage(-1, mview);
}

/** Render pages of loaded file
 * @param mview
 * @param beg
 * @param end
 * @param duplex
 */
public void render(Mview mview, int beg, int end, boolean duplex) {
   int step = 1;
   int npages = end - beg + 1;
   
   if (beg > end) { step = -1; npages = beg - end + 1; }
   
   if (duplex) {
      if (beg % 2 != end % 2) end -= step;    // ensure endPage has correct front/back page
      step *= 2;
      
      if (npages % 2 == 0) npages /= 2;
      else                 npages = npages / 2 + 1;
   }

   for (int page = beg;;) {
      mview.loadPage(page);
      renderPage(page, mview);
      if (page == end) break;
      page += step;
   }
}

public void render(Mview mview, int beg, int end) {
   render(mview, beg, end, false);
}

/** Set page size in printer format
 * @param width  in inch
 * @param height in inch
 */
public void setPageSize(double width, double height) {
   this.height = ((int) (height * 180 / 24) + 1) * 24;
   this.width  = ((int) (width  * 180 /  8) + 1) *  8;
}

private void renderPage(int pageno, Mview mview) {
	BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
	Graphics2D g = image.createGraphics();
   
   // enlarge the drawing 2.5 times
   g.scale(2.5, 2.5);

   g.setColor(Color.white);
   g.fillRect(0, 0, width, height);
   g.setColor(Color.black);
   mview.paint(g);

   try {
      String name = fileName + M.itoc(pageno + 1, 4) + ".png";
      ImageIO.write(image, "png", new File(name));
   } catch (IOException e) {
      message(99, "renderPage: " + e.getMessage());
   }
}
}
