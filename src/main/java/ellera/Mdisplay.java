/*
 * Shows an Mview page in a scroll pane sized to the parent window less fixed insets. The page size
 * is kept in inches. setDisplay turns it into pixels at the screen resolution times the zoom
 * percentage. Each zoom or rotate builds a new Mcanvas with the new scale before resizing it. A
 * listener resizes the scroller whenever the parent is resized.
 */
package ellera;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class Mdisplay {

	JScrollPane scroller;
	Mcanvas drawArea;
	int xInset, yInset;
	int zoom;				// percentage (40-400)
	double pwidth, pheight;	// size in inch
	int rotate; 			// quarter turns (0-3)
	
	static final long serialVersionUID = 255102220001L;

	public Mdisplay(JFrame parent) {
		init(parent);
	}
	
	public Mdisplay(JDialog parent) {
		init(parent);
	}
	
	void init(Window parent) {

		zoom = 100;
		pwidth = pheight = 0.0;
		
		scroller = new JScrollPane();
		newCanvas();
		xInset = 20;
		yInset = 70;
		Dimension dim = new Dimension();
		parent.getSize(dim);
		// The scroller takes the parent's size less 20 pixels of width and 70 of height, and
		// SizeListener applies the same insets.
		scroller.setSize(dim.width-xInset, dim.height-yInset);
		parent.addComponentListener(new SizeListener());
				
	} // init
	
	private void newCanvas() {
		
		drawArea = new Mcanvas();
		drawArea.setScale(zoom, rotate);
		drawArea.setScroller(scroller);
	
	} // newCanvas
	
	public JScrollPane getScroller() {
		return scroller;
	}
	
	public void setDisplaySize(double width, double height) {
		
		pwidth = width;
		pheight = height;
		setDisplay();
		
	} // setDisplaySize
	
	private void setDisplay() {
	
		int reso = Toolkit.getDefaultToolkit().getScreenResolution();
		
		float rto = zoom / 100.0f;
		
		// At 96 dpi, a width of 8.5 inches and zoom 120, the width is (int)(96 × 8.5 × 1.2) = 979
		// pixels.
		int x = (int)(reso*pwidth*rto);
		int y = (int)(reso*pheight*rto);
		drawArea.setPreferredSize(new Dimension(x, y));
		
	} // setDisplay
	
	class SizeListener implements ComponentListener {
		
		public void componentHidden(ComponentEvent e) {
		}	
		public void componentMoved(ComponentEvent e) {
		}
		
		public void componentResized(ComponentEvent e) {
			
			Dimension dim = e.getComponent().getSize();
			scroller.setSize(dim.width - xInset, dim.height - yInset);
			drawArea.revalidate();
			
		} // componentResized
		
		public void componentShown(ComponentEvent e) {
		}
	
	} // SizeListener
	
	public void render(Mview page) {
		drawArea.render(page);
	}
	
	/**
	 * Zoom moves in steps of 10, up with 'I' to at most 400 and down with 'O' to at least 40; 'Z'
	 * resets it to 100. Any other character returns without rebuilding the canvas.
	 */
	public void zoom(int chr) {
		
		if (chr == 'I') {
			if (zoom >= 400)
				return;
			zoom += 10;
		} else if (chr == 'O') {
			if (zoom <= 40)
				return;
			zoom -= 10;
		} else if (chr == 'Z')
			zoom = 100;
		else
			return;
	
		newCanvas();
		setDisplay();
		
	} // zoom
	
	public void rotate() {
		
		++rotate;
		if (rotate > 3)
			rotate = 0;
		
		// Swapping width and height gives the size of the page after a quarter turn; the turn
		// count wraps from 3 back to 0.
		double aspect = pwidth;
		pwidth = pheight;
		pheight = aspect;
		
		newCanvas();
		setDisplay();
		
	} // rotate
	
	
} // Mdisplay
