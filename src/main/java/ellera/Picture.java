/*
 * A JLabel with an etched border that draws the supplied image scaled to fit, inset one pixel on
 * each side so the border stays visible. post puts it in place of an existing label by copying
 * that label's bounds and hiding it.
 */
package ellera;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class Picture extends JLabel{ // lightweight picture box, bordered
	private Image img;
	static final long serialVersionUID=255102220001L;
	public Picture(){
		setBorder(BorderFactory.createEtchedBorder());
	}
	public void post(JLabel label){ // replace the old label
		setLocation(label.getX(),label.getY());
		setSize(label.getWidth(),label.getHeight());
		label.setVisible(false);
		label.getParent().add(this);
	}
	public void setImage(Image img){ // supply new image
		this.img=img;
		revalidate();
		repaint();
	}
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		if(img!=null)g.drawImage(img,1,1,getWidth()-2,getHeight()-2,this);
	}
}
