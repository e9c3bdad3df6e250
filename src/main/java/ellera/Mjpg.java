/*
 * Renders one Mview page to a greyscale bitmap and writes it, gzip-compressed, as a binary PGM
 * stream (the "P5" header) to a file named with an "@jpg" suffix. render(Mview,int,String) is the
 * only working entry point: it loads the requested page and then paints it, while the range
 * overloads and render(Mview) do nothing. The constructor's page size replaces the field defaults
 * before any rendering.
 */
package ellera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class Mjpg implements Mrender 

/**
*        Renders a Mview page into a gzipped greyscale image file
*
*/
{
    private int width = 3200;
    private int height=3168;
    private String hostName;
    private String[] fileName;

    static RenderList rls;
    
    static final long serialVersionUID = 255102220001l;

    private void message(int n, String s) {
            ErrorBox.trap(n, "Mfax."+s);
    }
    
//  ---------------------------------------------------------------
    
    public Mjpg(String h) {
      hostName=h;
      setPageSize(8.2639, 11.6944);
    } // Mjpg
    
    public void landscape() {}
        
    public void addList(RenderList a ) {
       rls=a;
    }
    
    public void render(Mview a, int start, String file) {
        a.loadPage(start);
        renderPage(a, file);
    }

    /**
     * Each dimension is rounded up to a whole number of grid cells. 11.6944 in gives 2104.99 dots,
     * 87 cells of 24 plus one, so the height is 2112. 8.2639 in gives 185 cells of 8 plus one, so
     * the width is 1488.
     */
    public void setPageSize(double width, double height) {
// page size in inches to a 180 dpi grid
          int size=(int)(height*180./24)+1;
          this.height=24*size;   // this is a multiple of 24
          size=(int)(width*180./8)+1;
          this.width=8*size;  // this is a multiple of 8
    }
      
    public void render(Mview a, int start, int end, boolean side) {
       // for jpg render called for each page
    }
    
    public void render(Mview a, int start, int end) {
       // for jpg render called for each page
    }
    
    public void render(Mview a) { }

    private void renderPage(Mview a, String file) {
                BufferedImage bi=new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
                Graphics2D g=bi.createGraphics();        
                // The 2.5 scale is 180 divided by 72, so page coordinates in points land on the
                // 180 dpi grid.
                g.scale(2.5,2.5);
		g.setColor(Color.white);
                g.fillRect(0,0,width,height);
                g.setColor(Color.black);
                a.paint(g);
             try {
                file+="@jpg";
                MasicOutputStream fos=new MasicOutputStream(file);
                GZIPOutputStream gzip=new GZIPOutputStream(fos);
                String header="P5\n"+String.valueOf(width)+" "+String.valueOf(height)+"\n255\n";
                gzip.write(header.getBytes(),0,header.length());
                int n=width*height; int k=0;
                byte[]b=new byte[n];
                for(int i=0; i<height; i++) {
                    for(int j=0; j<width; j++) {
                         // In a TYPE_BYTE_GRAY image the low byte of getRGB is the grey level.
                         // Pixels are written row by row, top row first, which is the order the
                         // PGM body expects.
                         b[k++]=(byte)(bi.getRGB(j,i)&0xff);
                    } // for j
                } // for i
                gzip.write(b,0,n);
                gzip.close();
             } 
             catch(IOException e) {
                     message(99,"renderPage: "+e.getMessage());
             }
    } // renderPage
    
    
   
}   // Mjpg
