/*
 * Paints an Mview page scaled from 72 units per inch to the screen's resolution times the zoom.
 * The page can be rotated by quarter turns about the centre of the preferred size. Dragging with
 * the left button pans the enclosing scroll pane, so setScroller must be called before any drag.
 */
package ellera;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
class Mcanvas extends JPanel {

	Mview page;
	double dscale;
	JScrollPane scroller;
	int rotate;
	
	static final long serialVersionUID = 255102220001L;
	
	Cursor cursor;
	Rectangle rx;
	Point px;
	
	Mcanvas() {
		setBackground(Color.white);
		addMouseListener(new MouseHandler());
		addMouseMotionListener(new MouseMotionHandler());
	
	}
	
	void setScroller(JScrollPane scroller) {
		
		this.scroller = scroller;
		this.scroller.setViewportView(this);
		
	} // setScroller
	
	void setScale(int zoom, int rotate) {
		
		dscale = Toolkit.getDefaultToolkit().getScreenResolution();
		// At 96 dpi and zoom 150, dscale = 96/72 × 1.5 = 2.0.
		dscale = dscale/72 * (zoom/100.0f);
		
		this.rotate = rotate;
			
	} // setScale
	
	void render(Mview page) {
		this.page = page;
		repaint();
	}
	
	protected void paintComponent(Graphics g) {
			
		super.paintComponent(g);

		if (page == null)
			return;
	
		Graphics2D g2 = (Graphics2D)g;
		g2.scale(dscale, dscale);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
	    
		if (rotate > 0) {
			double angle = rotate * 90;
			Dimension i = getPreferredSize();
			i.width /= 2;
			i.height /= 2;
			// The pivot is half the preferred size, so the page turns about its centre.
			g2.rotate(Math.toRadians(angle), i.width,i.height);
		}
		
		page.setOrigin(0,0);
		page.paint(g2);
		
	} // paintComponent 	


class MouseHandler extends MouseAdapter {

	public void mousePressed(MouseEvent e) {
		
		// The modifiers must equal the left-button mask exactly, so any other button or a held
		// modifier key starts no drag.
		if (e.getModifiers() != MouseEvent.BUTTON1_MASK)
			return;

		// The saved cursor also marks that a drag is in progress; the release and drag handlers do
		// nothing while it is null.
		cursor = Mcanvas.this.getCursor();
		Mcanvas.this.setCursor(new Cursor(Cursor.MOVE_CURSOR));

		rx = scroller.getViewport().getVisibleRect();
		px = e.getPoint();
		
	} // mousePressed
	
	public void mouseReleased(MouseEvent e) {
		
		if (cursor == null)
			return;
			
		Mcanvas.this.setCursor(cursor);
		cursor = null;
			
	} // mouseReleased
	
} // MouseHandler

class MouseMotionHandler extends MouseMotionAdapter {

	public void mouseDragged(MouseEvent e) {
			
		if (cursor == null)
			return;
		
		Point p = e.getPoint();
		
		// The view moves against the mouse: with the view at x=100, a press at 50 and a drag to 80
		// give x=70.
		p.x = rx.x - (p.x-px.x);
		p.y = rx.y - (p.y-px.y);
		Rectangle r = new Rectangle(p.x, p.y, rx.width, rx.height);
	
		scroller.getViewport().scrollRectToVisible(r);
			
	} // mouseDragged
	
} // MouseMotionHandler

} // Mcanvas
