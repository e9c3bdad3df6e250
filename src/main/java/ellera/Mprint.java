/*
 * Prints Mview pages through a java.awt.print PrinterJob, on either the default printer or a print
 * service chosen by exact name. Each job builds a Book whose entries are PrintMedia wrappers
 * sharing one PageFormat, so landscape(), setPageSize and adjustOrigin must be called before
 * render to take effect. A PrintMedia loads its page number into the view, when it has one, and
 * then paints the view into the printer graphics.
 */
package ellera;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class Mprint implements Mrender {

    PrinterJob printJob;
    PageFormat pfm;
    boolean landscape=false;
    float adjx=0.0F, adjy=0.0F;
    
    static final long serialVersionUID = 255102220001l;

    private void message(int n, String s) {
            ErrorBox.trap(n, "Mprint."+s);
    }

    public Mprint()  { 
      printJob=PrinterJob.getPrinterJob();
      setDefaultPageSize();
    }

    public Mprint(String device)  {
        String pname;
        PrintService pss[]= PrintServiceLookup.lookupPrintServices(null, null);
        int i=0;
        if(pss==null) {
            System.out.println("PrintService is null");
        }
        // The loop stops at the first service whose name equals device exactly, and i then indexes
        // that service.
        for(; i< pss.length; i++) {
            if(pss[i]==null) {
                System.out.println("Printer is null "+pss.length+" "+i);
                continue;
            }

            pname= pss[i].getName();
            System.out.println("pname "+pname+" "+pname.length());
                    System.out.println("device "+device+" "+device.length());
            if((device.equals(pname)))break;
        }
        if(i== pss.length) {
            message(77, "Mprint: printer "+device+" not found");
        }
      printJob=PrinterJob.getPrinterJob();
      try  {
           printJob.setPrintService(pss[i]);
      }
     catch (PrinterException e)  {
            message(78, "Mprint: PrintService "+device+" not found");
     }
      setDefaultPageSize();
    }
    
    public void addList(RenderList a ) {}

/**
 * Shifts the printing origin by the given offsets.
 *
 */

    public void adjustOrigin(float x, float y) {
            adjx=x; 
            adjy=y;
    }
    
   // fix up the default pageformat in order to use the full potential
   // of paper for printing
  // -----------------------------------------------
   private void setDefaultPageSize() {
       double  x,y, w, h, iw, ih, px, py;
       // Starts from the job's default page and grows the paper to the imageable area plus equal
       // margins on each side, with the imageable area moved to 0,0. For example, imageable X 72
       // and width 468 give a paper width of 612, so printing may use the whole sheet.
       pfm=printJob.defaultPage();
       Paper paper = pfm.getPaper();
       x=pfm.getImageableX();
       y=pfm.getImageableY();
       iw= pfm.getImageableWidth();
       ih=pfm.getImageableHeight();
       if (printJob.getPrintService() != null)
           System.out.println("service ="+printJob.getPrintService().getName());
       h=paper.getHeight();
       w=paper.getWidth();
       px=paper.getImageableX();
       py=paper.getImageableY();
       System.out.println("paper = "+px+","+py+" "+w+"x"+h);
       
       System.out.println("page format= "+pfm.getImageableX()+","+pfm.getImageableY()+" "+
      pfm.getImageableWidth()+"x"+pfm.getImageableHeight());
//     change the paper size 
       w= iw+2*x;   // width includes margin
       h=ih+2*y;
       paper.setImageableArea(0,0, w, h);
       paper.setSize(w,h);
       pfm.setPaper(paper);
   }  // SetDefaultPageSize
   // -----------------------------------------------
    /*
     * Sets the paper size in inches; the printable area covers the
     * whole paper. If the setPageSize method is not used the default
     * paper settings are used.
    */
   public void setPageSize(double width, double height) {
       double w,h;
       // landscape() must run first for the swap to apply. In landscape the paper is stored with
       // width and height exchanged, so 8.5 by 11 inches becomes 792 by 612 points.
       w= width*72;  h= height*72;  // 72 pts in an inch
       Paper paper = pfm.getPaper();
       if(landscape) {
          paper.setImageableArea(0,0, h,w);
          paper.setSize(h,w);
       } else {
          paper.setImageableArea(0,0, w,h);
          paper.setSize(w,h);
       }
       pfm.setPaper(paper);
   } // setPageSize

/**
  * landscape mode.
  * <p>
  * The default is portrait mode.
 */

    public void landscape() {
         landscape=true;
         pfm.setOrientation(PageFormat.LANDSCAPE);
    }

  // -----------------------------------------------

    public PrinterJob getPrinterJob() {
        return printJob;
    }
    
    public PageFormat getPageFormat() {
        return pfm;
    }
  // -----------------------------------------------
    public void render(Mview a)  {
        Book book=new Book();
        printJob.setPageable(book);
        // The stored adjustments are applied to the view, negated, each time a job renders.
        a.setOrigin(-adjx, -adjy);
        book.append( new PrintMedia(a),  pfm);
        try {
            printJob.print();
        } catch(Exception e) {
            String t=e.getMessage();
            message(79, "render: "+t); 
        }
    } // render
 // -----------------------------------------------
     public void render(Mview a, int from, int to, boolean duplex)  {
        Book book=new Book();
        printJob.setPageable(book);
        a.setOrigin(-adjx, -adjy);
        // k is the step toward to, either +1 or -1. With duplex, if from and to differ in parity,
        // to moves one page back toward from and the step doubles, so only pages with the same
        // parity as from print: from 1 to 6 prints 1, 3 and 5.
        int k=from>to?-1:1;
        if(duplex) {
             if((from%2)!=(to%2)) to-=k;
             k+=k;
        } 
        // The loop ends only when from equals to. In duplex mode the parity adjustment is what
        // keeps that value reachable.
        while(true) {
                book.append( new PrintMedia(a, from), pfm);
               if(from==to) break;
               from+=k;
        }
        try {
            printJob.print();
        } catch(Exception e) {
            String t=e.getMessage();
            message(80, "render: "+t); 
        }
    } // render

// -----------------------------------------------
     public void render(Mview a, int from, int to)  {
           render(a, from, to, false);
    }

    class PrintMedia implements Printable {

        Mview page;
        int pageNo;

        PrintMedia(Mview p)  {
           page=p;
           pageNo=-1;
        }
        PrintMedia(Mview p, int n)  {
           page=p;
           pageNo=n;
        }
        public int print(Graphics g, PageFormat pf, int n)
                throws PrinterException  {
                // The page index n passed by the job is not consulted, because each Book entry
                // carries its own page number. A value of -1 paints whatever page the view already
                // holds.
                if(pageNo>=0) page.loadPage(pageNo);
                page.paint((Graphics2D)g);
                // Always reports PAGE_EXISTS, because the Book, not this method, fixes how many
                // pages print.
                return  PAGE_EXISTS;
        } // print

   } // PrintMedia

}    // Mprint
