/*
 * Rasterises report pages into grayscale images and streams them to a print queue in bands of 24
 * dot rows. The first setPageSize call fixes both the printer page-size codes and the pixel size
 * of the raster. If no size was set, initPrint supplies one. Each render method paints pages
 * through renderPage, which opens the queue on demand, and then closes the queue.
 */
package ellera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/** Renders using Dot Matrix printer */
public class MprintDot implements Mrender {
/**
 * Written after every printed band, and once for each blank band that was skipped before it.
 */
private static final byte[] eoln = { 0x0D, 0x1B, 'J', 24 };

private byte[] pageSize;
/**
 * Bytes 3 and 4 are overwritten for each band with its column count, low byte first; a count of
 * 300 gives 44 and 1.
 */
private byte[] head = { 0x1B, '*', 39, 0, 0 };

/**
 * These defaults are replaced by setPageSize, which keeps the height a multiple of 24 so every
 * band fits inside the image.
 */
private int     width  = 3200;
private int     height = 3168;    // height multiple of 24, width multiple of 8

private String device;
private OutputStream file;

boolean landscape;

static final long serialVersionUID = 255102220001L;  // UID, yymmddvvvvvv

public MprintDot() { }

public MprintDot(String device) {
   this.device = device;
}

public void addList(RenderList renderList) { }

private void message(int n, String s) {
   ErrorBox.trap(n, "MprintDot." + s);
}

private void initPrint() {
   file = PrintQueue.start(device);

   if (pageSize == null)
      if (landscape) setPageSize(11.6944, 8.2639);
      else           setPageSize(8.2639, 11.6944);

   try {
      file.write(pageSize);
   } catch (IOException e) {
      message(69, "initPrint: failed");
   }
}

/** Set page size in dot matrix printer codes
 * @param width  in inch (not sent to printer)
 * @param height in inch -- given in lines if below 16 inches,
 *                          must be integer if >= 16
 */
public void setPageSize(double width, double height) {
   // Only the first size takes effect, so later calls, setPageLength included, change nothing.
   if (pageSize != null) return;

   int h24 = (int) (height * 8.0);
   
   // Heights below 16 inches give at most 127 here, e.g. 11.6944 gives 93. Exactly 16 inches gives
   // 128 and takes the whole-inch branch.
   if (h24 <= 127) {
      pageSize = new byte[] { 0x1b, '0', 0x1b, 'C', (byte) h24 };
      
   } else {   // height in inch 
      int inches = (int) height;
      if (inches != height) message(71, "setPageSize: page length >= 16 inches must be integer");
      if (inches > 22) message(72, "setPageSize: page length must <= 22 inches");
      pageSize = new byte[] { 0x1b, 'C', 0, (byte) inches };
   }

   // Rounds up past the exact dot count. 11.6944 inches gives 87 bands plus one, which is 2112
   // rows. 8.2639 inches gives 186 bytes, which is 1488 columns.
   this.height = ((int) (height * 180 / 24) + 1) * 24;
   this.width  = ((int) (width  * 180 /  8) + 1) *  8;
}

/** Set page length to printer page length
 * @param pageLength
 */
public void setPageLength(float pageLength) {
   setPageSize(8.2639, pageLength);
}

public void landscape() {
   landscape = true;
}

public void close() {
   if (file == null) return;

   PrintQueue.close();
   file = null;
}

/** Render one page
 * @param mview
 */
public void render(Mview mview) {
   mview.setOrigin(0f, -0.45f);
   renderPage(mview);
   close();
}

/** render pages of loaded file
 * @param mview
 * @param beg
 * @param end
 * @param duplex
 */
public void render(Mview mview, int beg, int end, boolean duplex) {
   mview.setOrigin(0f, -0.45f);
   
   int step = beg > end ? -1 : 1;

   if (duplex) {
      // In duplex the end is pulled back to the start's parity so that stepping by two lands on it
      // exactly. So 1 to 6 prints 1, 3 and 5, and 6 to 1 prints 6, 4 and 2. Without this the loop
      // would never meet end.
      if (beg % 2 != end % 2) end -= step;
      step *= 2;
   }

   for (;;) {
      mview.loadPage(beg);
      renderPage(mview);
      if (beg == end) break;
      beg += step;
   }
   
   close();
}

public void render(Mview mview, int beg, int end) {
   render(mview, beg, end, false);
}

private void renderPage(Mview mview) {
   if (file == null) initPrint();

   BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
   Graphics2D g = image.createGraphics();
   
   // enlarge the drawing 2.5 times
   g.scale(2.5, 2.5);

   g.setColor(Color.white);
   g.fillRect(0, 0, width, height);
   g.setColor(Color.black);
   mview.paint(g);

   int byLines = 0;
   byte[] data = new byte[width * 3];
   
   for (int y = 0; y < height; y += 24) {
      int k = 0;

      for (int x = 0; x < width; x++) {
         // Each column gets three vertical bytes. Bit 0 holds the lowest row of each 8-row group
         // and bit 7 the highest, and any pixel that is not pure white sets its bit.
         for (int n = 1; n <= 3; n++) {
            int yy = y + n * 8 - 1;
            int mask = 0x1;
            data[k] = 0;

            for (int a = 0; a < 8; a++) {
               if ((image.getRGB(x, yy-- ) & 0xff) != 255)
                  data[k] |= mask;

               mask = mask << 1;
            }
            k++;
         }
      }

      int last = width * 3 - 1;
      while (last >= 0 && data[last] == 0) last--;
      // Blank bands are only counted here. Their line ends are sent just before the next printed
      // band, so blank bands at the bottom of the page are never sent.
      if (last < 0) { byLines++; continue; }
        
      try {
         while (byLines > 0) { file.write(eoln); byLines--; }

         // Extends the cut to a whole column: last index 7 becomes 9 bytes, which is three
         // columns.
         last = last + 3 - last % 3;
         int n = last / 3;
         head[3] = (byte) (n % 256);
         head[4] = (byte) (n / 256);
         file.write(head);
         file.write(data, 0, last);
         file.write(eoln);
      } catch (IOException e) {
         message(73, "renderPage: write error");
      }
   }
   
   try {
      file.write(12);  // form feed
   } catch (IOException e) {
      message(74, "renderPage: feed error");
   }
   
   image.flush();
}
}
