/*
 * Shows an Mview one page at a time in a modal dialog with a toolbar for navigation, zoom and
 * printing. A caller calls render with a page range. render sets a default A4 size if none was
 * given, works out the step between pages, loads the first page into the view and opens the
 * dialog. From then on, doToolBar moves index within the range, reloads that page into the shared
 * view and repaints it through Mdisplay. Print requests pass the same view and range to the
 * Mrender chosen from PrintQueue or set by setPrinter, and page size and landscape settings are
 * forwarded to it.
 */
package ellera;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class Mdscreen extends Mdialog implements Mrender
{ JLabel lb;
  Mbar tbar;
  static final long serialVersionUID = 255102220001L;
  Mdisplay display;
  Mview     view;
  /**
   * index is the page currently shown, and fromPage and toPage are the ends of the range, all
   * zero-based; toPage may be less than fromPage for a backward range.
   */
  int       index,fromPage,toPage;
  Mrender   printer;
  double    pwidth,pheight;
  JLabel    lbFirst;
  JLabel    lbLast;
  boolean   landscape;
  boolean   skipPage;
  /**
   * Step between shown pages: 1 or -1 by range direction, doubled when skipPage is set.
   */
  int       interv;

/**
 * Builds the toolbar and the page-number label; createScreen runs this before setupFrame, which
 * adds lb to tbar and uses tbar.
 */
void panel_0()
{ tbar=setToolBar();
  tbar.accessButton();
  tbar.printButton();
  lb=new JLabel("-");
  lb.setBounds(241, -38, 80, 34);
  lb.setName("lb");
  addcom(lb,0);
  setBounds(63, 40, 675, 612);
}   
  public Mdscreen(JDialog parent,String prname)
     {super(parent,true);
      createScreen(prname);
     }
  public Mdscreen(JFrame parent,String prname)
     {super(parent,true);
      createScreen(prname);
     }

void createScreen(String prname)
   {setTitle("Mdscreen");
    panel_0();
    pheight=0.0;
    pwidth=0.0;
    setupFrame(); 
    display=new Mdisplay(this);
    JScrollPane sp=display.getScroller();
    addcom(sp,0);
    sp.setLocation(5,3);
    // With no printer name the print button is disabled and printer stays null, so addList,
    // setPageSize and landscape forward nothing.
    if(prname==null || prname.length()==0) tbar.setEnabled(false,'P');
    else printer=PrintQueue.renderer(prname);
}

public void addList(RenderList rl)
{ if(printer!=null) printer.addList(rl);
}   


/**
 * Buttons use the mnemonics G, I, O and Z, and doToolBar dispatches on those letters, so a
 * mnemonic cannot change without changing doToolBar too.
 */
private void setupFrame()
   { JButton bt;
     ImageIcon ic;
     ic=new ImageIcon(M.classPath("ellera")+"topage.png");
     bt=new JButton(ic);
     bt.setToolTipText(M.mapt("r]bdsohk"));
     bt.setMnemonic('G');
     tbar.add(bt);
   
     ic=new ImageIcon(M.classPath("ellera")+"zoomin.png");
     bt=new JButton(ic);
     bt.setToolTipText(M.mapt("-pkp"));
     bt.setMnemonic('I');
     tbar.add(bt);
   
     ic=new ImageIcon(M.classPath("ellera")+"zoomout.png");
     bt=new JButton(ic);
     bt.setToolTipText(M.mapt("pjv"));
     bt.setMnemonic('O');
     tbar.add(bt);
   
     ic=new ImageIcon(M.classPath("ellera")+"zoomoff.png");
     bt=new JButton(ic);
     bt.setToolTipText(M.mapt("-okf0ib'"));
     bt.setMnemonic('Z');
     tbar.add(bt);
     tbar.blank();

     lbFirst=new JLabel();
     lbFirst.setToolTipText(M.mapt("sohkcid"));
     tbar.add(lbFirst);
     tbar.blank();
   
     lb.setBorder(BorderFactory.createEtchedBorder());
     lb.setToolTipText(M.mapt("sohkxy006[yo"));
     tbar.add(lb);
     tbar.blank();
   
     lbLast=new JLabel();
     lbLast.setToolTipText(M.mapt("sohkl6fmhkp"));
     tbar.add(lbLast);
     tbar.setFloatable(false);
}

private void pageRange(int fp,int lp)
{ lbFirst.setText("  "+M.itoc(fp)+"  ");
  lbLast.setText("  "+M.itoc(lp)+"  ");
}   

/**
 * Takes a zero-based page and shows it one-based, so page 0 is labelled 1.
 */
private void pageNo(int n)
     {String dt;
      n=n+1;
      dt=M.itoc(n);
      lb.setText("  "+dt+"  ");
     }


public void setPageSize(double w,double h) {
    pwidth=w;pheight=h;
    // In landscape mode the printer is not given the size here; only the display is resized.
    if(!landscape && printer!=null)  printer.setPageSize(pwidth,pheight);
    display.setDisplaySize(pwidth,pheight);
}   
public void landscape() {
    landscape=true;
    if(printer!=null) printer.landscape();
}   

public void setPrinter(Mrender p) {
    printer=p;
    // A size stored earlier is pushed to the new printer at once; pwidth of 0.0 means no size has
    // been set yet.
    if(pwidth!=0.0) {printer.setPageSize(pwidth,pheight);}
}   


void setupToolBar(int numPages) {
  if(printer!=null) tbar.setEnabled(numPages>0,'P');   // print
  // Navigation, search and goto buttons are enabled only for a span of two or more pages.
  boolean more=numPages>=2;
  tbar.setEnabled(more,'B');  // go bgn
  tbar.setEnabled(more,'V');  // back
  tbar.setEnabled(more,'X');  // forward
  tbar.setEnabled(more,'E');  // go end
  tbar.setEnabled(more,'F');  // search
  tbar.setEnabled(more,'G');  // goto page
}

public void render(Mview v,int fromX,int toX,boolean skip)
{  fromPage=fromX;toPage=toX;index=fromX;skipPage=skip;
   // With no size set, the page falls back to A4 in inches, 210 by 297 mm divided by 25.4, with
   // the sides swapped in landscape mode.
   if(pwidth==0.0) {
      final double shortA4Side=210.0/25.4;
      final double longA4Side=297.0/25.4;
      if(landscape) setPageSize(longA4Side,shortA4Side);
      else setPageSize(shortA4Side,longA4Side);
   }
   interv=fromX>toX ? -1 : 1;  // adjust  the range
   if(skipPage) {
      // Skipping shows only pages of the same parity as fromX, so an end of the other parity is
      // pulled back one page. For example, fromX 0 and toX 5 give toPage 4 and interv 2, so pages
      // 0, 2 and 4 are shown. Back and forward stop only when index equals an end exactly, so this
      // step keeps toPage reachable.
      if(fromX%2 != toX%2) toPage-=interv;
      interv=2*interv;
   }
   // The labels show the range one-based: 1 and 5 in the example above.
   pageRange(fromPage+1,toPage+1);
   setupToolBar(Math.abs(toPage-fromPage)+1);
   view=v;
   view.loadPage(fromPage);
   display.render(view);
   pageNo(fromX);
   setVisible(true);
}

public void render(Mview v,int fromX,int toX) {render(v,fromX,toX,false);}
public void render(Mview v) {render(v,0,0,false);}

public void close()
{ dispose();
}


/**
 * Reacts to a toolbar button by its mnemonic. B, V, X and E move to the first, previous, next and
 * last page without leaving the range. G asks MscrSearch for a page, and a negative answer leaves
 * index unchanged. The page is reloaded only if index changed.
 */
public void doToolBar(Object tc)
   { int km,ky;
     int curI=index;
     km=((JButton)tc).getMnemonic();
     if(km=='B') index=fromPage;
     else if(km=='V') {if(index!=fromPage) index-=interv;}
     else if(km=='X') {if(index!=toPage) index+=interv;}
     else if(km=='E') index=toPage;
     else if(km=='G') {MscrSearch d=new MscrSearch(this, fromPage,toPage,skipPage);
                       int nx=d.pageNo();
                       if(nx>=0) index=nx;
                      }
     else if(km=='P') {
        MscrPrint d=new MscrPrint(this, fromPage,toPage,index);
        int from=d.fromPage();
        // A negative first page from the print dialog means nothing is printed and the current
        // page is left as is.
        if(from<0) return;
        int to=d.toPage();
        int copies=d.copies();
        boolean skip=d.skip();
        for(int i=0;i<copies;i++) printer.render(view,from,to,skip);
        // The printer renders through the same view, so the page being shown is loaded and painted
        // again afterwards.
        view.loadPage(index);
        display.render(view);
       }
     else  // zooming
     { ky="IOZ".indexOf(km);
       if (ky>=0) {
          display.zoom(km);   // revise display size
          display.render(view);
       }
     }
     if(index!=curI)
       {  // Go to new page and re-paint
           pageNo(index);
           view.loadPage(index);
           display.render(view);
       }
     }   // end of toolbar 

}
