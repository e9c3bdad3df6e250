/*
 * Preview window that shows an Mview one page at a time through Mdisplay and can pass pages on to
 * a print renderer. render fixes the page range, step and toolbar state and loads the first page;
 * doToolBar then moves index by that step, opens MscrSearch or MscrPrint, or zooms, reloading the
 * view and repainting when the page changes. Page size is shared with the printer, and printing is
 * disabled when no printer name is given.
 */
package ellera;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class Mscreen extends Mframe implements Mrender {

	JLabel    	lb;
	Mbar      	tbar;
	static final long serialVersionUID = 255102220001L;
	Mdisplay  	display;
	Mview     	view;
	Mrender		printer;
	
	/**
	 * index is the zero-based page shown; interv is the signed step between shown pages, doubled
	 * when alternate pages are skipped.
	 */
	int index, fromPage, toPage, interv;
	double pwidth, pheight;
	JLabel lbFirst, lbLast;
	boolean  landscape, skipPage;

	void panel_0() {
		tbar = setToolBar();
		tbar.accessButton();
		tbar.printButton();

		lb = new JLabel("-");
		lb.setBounds(241,-38,80,34);
		lb.setName("lb");
		addcom(lb, 0);
		setBounds(63,40,675,612);
	}

	public Mscreen(String printName) {
		super("Mscreen");
		panel_0();
		pheight = pwidth = 0.0;
		setupFrame();
		display = new Mdisplay(this);
		JScrollPane scroll = display.getScroller();
		addcom(scroll, 0);
		scroll.setLocation(5, 3);
		setVisible(true);
		// Without a printer name printer stays null until setPrinter is called.
		if ((printName == null) || (printName.length() == 0))
			tbar.setEnabled(false, 80);	// PRINT
		else
			printer = PrintQueue.renderer(printName);
	}

	public void addList(RenderList fl) {
		// do nothing if main render is display
		if (printer != null) printer.addList(fl);
	}
	
	private void setupFrame() {
		// Each button's mnemonic doubles as its command code in doToolBar: G opens the page
		// search, and I, O and Z are handed to display.zoom.
		ImageIcon im = new ImageIcon(M.classPath("ellera") + "topage.png");;
		JButton bt = new JButton(im);
		bt.setToolTipText(M.mapt("r]bdsohk"));
		bt.setMnemonic('G');
		tbar.add(bt);
		
		im = new ImageIcon(M.classPath("ellera") + "zoomin.png");;
		bt = new JButton(im);
		bt.setToolTipText(M.mapt("-pkp"));
		bt.setMnemonic('I');
		tbar.add(bt);
		
		im = new ImageIcon(M.classPath("ellera") + "zoomout.png");;
		bt = new JButton(im);
		bt.setToolTipText(M.mapt("pjv"));
		bt.setMnemonic('O');
		tbar.add(bt);
		
		im = new ImageIcon(M.classPath("ellera") + "zoomoff.png");;
		bt = new JButton(im);
		bt.setToolTipText(M.mapt("-okf0ib'"));
		bt.setMnemonic('Z');
		tbar.add(bt);
		
		tbar.blank();
		
        lbFirst = new JLabel();
        lbFirst.setToolTipText(M.mapt("sohkcid"));
        tbar.add(lbFirst);
		
		tbar.blank();

 		lb.setBorder(BorderFactory.createEtchedBorder());
		lb.setToolTipText(M.mapt("sohkxy006[yo"));
 		tbar.add(lb);
 				  
		tbar.blank();

        lbLast = new JLabel();
        lbLast.setToolTipText(M.mapt("sohkl6fmhkp"));
        tbar.add(lbLast);
        
 		tbar.setFloatable(false); // don't move tool bar
	}
	
	private void pageRange(int from, int to) {
		lbFirst.setText("  " + M.itoc(from) + "  ");
		lbLast.setText("  " + M.itoc(to) + "  ");
	}
	
	private void pageNo(int page) {
		page += 1;
		String no = M.itoc(page);
		lb.setText("  " + no + "  ");
	}
	
	public void setPageSize(double width, double height) {
		pwidth = width;
		pheight = height;
		// In landscape the printer keeps its own size and only the display is resized; landscape()
		// tells the printer separately.
		if ((landscape == false) && (printer != null))
			printer.setPageSize(pwidth, pheight);
		display.setDisplaySize(pwidth, pheight);
	}
	
	public void landscape() {
		landscape = true;
		if (printer != null) printer.landscape();
	}
	
	public void setPrinter(Mrender pp) {
		printer = pp;
		// A size set before the printer arrives is passed on, so setPageSize and setPrinter may
		// come in either order; zero width means no size yet.
		if (pwidth != 0.0)
		  	printer.setPageSize(pwidth, pheight);
	}
	
	void setupToolBar(int n) {
		if (printer != null) tbar.setEnabled(n > 0, 80);	// PRINT
		// Navigation needs at least two pages in the span; n counts the whole span, not only the
		// pages shown when skipping.
		boolean multi = (n >= 2);
		tbar.setEnabled(multi, 66);		// B
		tbar.setEnabled(multi, 86);		// V
		tbar.setEnabled(multi, 88);		// X
		tbar.setEnabled(multi, 69);		// E
		tbar.setEnabled(multi, 70);		// F
		tbar.setEnabled(multi, 71);		// G
	}
	
	public void render(Mview view, int fr, int to, boolean skip) {
		fromPage = fr;
		toPage = to;
		index = fr;
		skipPage = skip;
		// Without an earlier setPageSize an A4 size is used, swapped for landscape.
		if (pwidth == 0.0) {
			double w = 8.26771653543307;   // A4 width in inches
			double h = 11.69291338582677;  // A4 height in inches
			if (landscape)  setPageSize(h, w);
			else  setPageSize(w, h);
		}
		// Example: fr = 0, to = 9 with skip; the parities differ, so toPage becomes 8 and interv
		// 2, showing 0, 2, up to 8. For fr = 9, to = 0 the step is -1, toPage becomes 1 and interv
		// -2.
		interv = (fromPage > toPage)? -1: 1;
		if (skipPage) {
			// Matching toPage to fromPage's parity makes stepping land exactly on it, so the
			// equality checks in doToolBar stop there.
			if ((fromPage %2) != (toPage %2)) toPage -= interv;
			interv += interv;
		}
		pageRange(fromPage+1, toPage+1);
		setupToolBar(Math.abs(toPage - fromPage) + 1);
		this.view = view;
		view.loadPage(fr);
		display.render(view);
		pageNo(fr);
		setVisible(true);
	}
	
	public void render(Mview view, int fr, int to) {
		render(view, fr, to, false);
	}
	
  	public void render(Mview view) {
  		render(view, 0, 0, false);
  	}
 
	public void close() { dispose(); }
	
	public void doToolBar(Object o) {
		// Saved so the page is reloaded only when a command actually moved index.
		int old = index;
		int mnemonic = ((JButton )o).getMnemonic();
		if (mnemonic == 66)		index = fromPage;
		else if (mnemonic == 86) {
			// Stepping stops at the ends by equality, relying on render having aligned toPage with
			// the step.
			if (index != fromPage) index -= interv;
		} else if (mnemonic == 88) {
			if (index != toPage) index += interv;
		} else if (mnemonic == 69)		index = toPage;
		else if (mnemonic == 71) {	// go to page
			MscrSearch search = new MscrSearch(this, fromPage, toPage, skipPage);
			int p = search.pageNo();
			if (p >= 0)  index = p;
		} else if (mnemonic == 80) {	// special printing screen
			// The dialog is read straight after construction, once closed; a cancelled print gives
			// from = -1 and nothing prints.
			MscrPrint print = new MscrPrint(this, fromPage, toPage, index);
			int from = print.fromPage();
			if (from < 0) return;	// cancelled
			int to = print.toPage();
			int n = print.copies();
			boolean skip = print.skip();
			// Each copy renders the whole chosen range again; the view is then reloaded at index
			// so the preview shows the current page after the printer has used the view.
			for (int i=0; i<n; i++)
				printer.render(view, from, to, skip);
			view.loadPage(index);
			display.render(view);
		} else if ("IOZ".indexOf(mnemonic) >= 0) {
			display.zoom(mnemonic);
			display.render(view);
		}
		if (index != old) {
			pageNo(index);
			view.loadPage(index);
			display.render(view);
		}
	}
	
}
