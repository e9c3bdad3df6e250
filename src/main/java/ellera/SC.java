package ellera;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class for the screen dpi camouflage.<br>
 * <pre>
 * <b>Usage:</b>
 * SC sc=new SC(JFrame);
 * if(sc.detectScreen()){
 *    sc.adjustScreen();
 * }
 * </pre>
 */
public class SC {
  double rx=1,ry=1;
  Object frame;
  Container con;
  Image src;

  /**
   * @param obj the JFrame or JDialog to adjust.
   */
  public SC(Object obj){
    frame=obj;
  }

  /**
   * Detects scale of the screen DPI.
   * @return If dpi is changed, true.
   */
  public boolean detectScreen(){
    // Ratios are taken against an 800 by 600 base. Example: a 1600 by 1200 screen gives rx and ry
    // of 2.0.
    int ry=Toolkit.getDefaultToolkit().getScreenSize().height;
    int rx=Toolkit.getDefaultToolkit().getScreenSize().width;
    this.ry=ry/600.0;
    this.rx=rx/800.0;
    // A window that already spans the screen in one dimension is left unscaled in that dimension.
    // Any object that is not a JFrame is cast to JDialog, so only those two types work.
    if(frame instanceof JFrame){
        if(((JFrame)frame).getWidth()==rx) this.rx=1;
        if(((JFrame)frame).getHeight()==ry) this.ry=1;
        return (this.rx==1 && this.ry==1)?false:true;
    }else{
        if(((JDialog)frame).getWidth()==rx) this.rx=1;
        if(((JDialog)frame).getHeight()==ry) this.ry=1;
        return (this.rx==1 && this.ry==1)?false:true;
    }
  }

  /**
   * Adjust the screen dpi.
   */
  public void adjustScreen(){
    // The ratios are recomputed here, so an earlier detectScreen call has no lasting effect. The
    // window is also moved to the top left corner.
    boolean rdpi=detectScreen();
    if(!rdpi) return;

    if(frame instanceof JFrame){
        int w=(int)(((JFrame)frame).getWidth()*rx);
        int h=(int)(((JFrame)frame).getHeight()*ry);
        ((JFrame)frame).setBounds(0,0,w,h);
        // The first component of the content pane must be a container whose children are all
        // JPanels. Only components directly inside those panels are scaled.
        con=(Container)((JFrame)frame).getContentPane().getComponent(0);
    }else{
        int w=(int)(((JDialog)frame).getWidth()*rx);
        int h=(int)(((JDialog)frame).getHeight()*ry);
        ((JDialog)frame).setBounds(0,0,w,h);
        con=(Container)((JDialog)frame).getContentPane().getComponent(0);
    }
    for(int i=0;i<con.getComponents().length;i++) adjustPanel(i);
  }

  /**
   * Adjust the panels on the container.
   * @param i index of the panel on the container.
   */
  public void adjustPanel(int i){
    JPanel pan=(JPanel)con.getComponent(i);
    for(int j=0;j<pan.getComponentCount();j++){
      adjustComponent(pan.getComponent(j));
    }
  }

  /**
   * Adjust the components.
   * @param cp array of the components.
   */
  public void adjustComponent(Component[] cp){
    for(int i=0;i<cp.length;i++) adjustComponent(cp[i]);
  }

  /**
   * Adjust the component.
   * @param cp the component.
   */
  public void adjustComponent(Component cp){
    // Positions and sizes truncate toward zero: width 75 at rx 1.5 gives 112.
    int x=(int)(cp.getX()*rx);
    int y=(int)(cp.getY()*ry);
    int w=(int)(cp.getWidth()*rx);
    int h=(int)(cp.getHeight()*ry);
    // For a scroll pane, the view's grandparent and the viewport are resized. The view font
    // changes only when rx differs from 1.
    if(cp instanceof JScrollPane){
      JComponent jc=(JComponent)((JScrollPane)cp).getViewport().getView();
      JComponent pj=(JComponent)jc.getParent().getParent();
      System.out.println(((JScrollPane)cp).getViewport().getView().getClass().getName());
      pj.setLocation(x,y);
      pj.setSize(w,h);
      cp.setSize(w,h);
      jc.getParent().setSize(w,h);
      if(rx!=1){
        Font f=jc.getFont();
        jc.setFont(f.deriveFont((float)(f.getSize()*rx)));
      }
    }else{
      // Icons are rescaled before the bounds are set. The font follows the horizontal ratio only,
      // so text does not track ry.
      setImage(cp);
      Font f=cp.getFont();
      cp.setFont(f.deriveFont((float)(f.getSize()*rx)));
      cp.setBounds(x,y,w,h);
    }
  }

  /**
   * Scales the image(Internal use).
   * @param img the image.
   * @return the scaled icon.
   */
  public ImageIcon scaleImage(Image img){
    src=img;
    boolean withframe=false;
    int tw=0,th=0;

    // The target size comes from the image's own size, so the image must be loaded. An unknown
    // size is -1, and a non-positive size makes BufferedImage fail.
    if(frame instanceof JFrame){
        tw=(int)(rx * img.getWidth((JFrame)frame));
        th=(int)(ry * img.getHeight((JFrame)frame));
        withframe=true;
    }else{
        tw=(int)(rx * img.getWidth((JDialog)frame));
        th=(int)(ry * img.getHeight((JDialog)frame));
    }
    BufferedImage ri=new BufferedImage(tw,th,BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d=ri.createGraphics();
    // Src replaces destination pixels including alpha, so transparent areas stay transparent.
    g2d.setComposite(AlphaComposite.Src);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
              RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
              RenderingHints.VALUE_RENDER_QUALITY);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
    if(withframe)
        g2d.drawImage(img,0,0,tw,th,(JFrame)frame);
    else
        g2d.drawImage(img,0,0,tw,th,(JDialog)frame);
    g2d.dispose();

    return new ImageIcon(ri);
  }

  /**
   * Scales the image of the component(Internal use).
   * @param cp the Component. 
   */
  public void setImage(Component cp){
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      Icon ic=bt.getIcon();
      if(ic!=null){
        // Icons must be ImageIcon instances. Each state icon is scaled separately from its own
        // image.
        bt.setIcon(scaleImage(((ImageIcon)ic).getImage()));
        if((ic=bt.getRolloverIcon())!=null)
          bt.setRolloverIcon(scaleImage(((ImageIcon)ic).getImage()));
        if((ic=bt.getPressedIcon())!=null)
          bt.setPressedIcon(scaleImage(((ImageIcon)ic).getImage()));
        if((ic=bt.getDisabledIcon())!=null)
          bt.setDisabledIcon(scaleImage(((ImageIcon)ic).getImage()));
        if((ic=bt.getSelectedIcon())!=null)
          bt.setSelectedIcon(scaleImage(((ImageIcon)ic).getImage()));
        if((ic=bt.getRolloverSelectedIcon())!=null)
          bt.setRolloverSelectedIcon(scaleImage(((ImageIcon)ic).getImage()));
        // src holds only the image passed to the last scaleImage call, so only that image is
        // flushed.
        src.flush();
      }
    }else if(cp instanceof JLabel){
      JLabel lb=(JLabel)cp;
      Icon ic=lb.getIcon();
      if(ic!=null){
        lb.setIcon(scaleImage(((ImageIcon)ic).getImage()));
      }
    }
  }

  /**
   * Scales the image for re-setting the icon.
   * @param cp the Component. 
   * @param image the image.
   */
  public void setIcon(Component cp,ImageIcon image){
    // Scaling uses the current ratios. Before detectScreen they are 1, and the icon is redrawn at
    // its own size.
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      bt.setIcon(scaleImage(image.getImage()));
    }else if(cp instanceof JLabel){
      JLabel lb=(JLabel)cp;
      lb.setIcon(scaleImage(image.getImage()));
    }
  }

  /**
   * Scales the image for re-setting the rollover icon.
   * @param cp the Component. 
   * @param image the image.
   */
  public void setRolloverIcon(Component cp,ImageIcon image){
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      bt.setRolloverIcon(scaleImage(image.getImage()));
    }
  }

  /**
   * Scales the image for re-setting the pressed icon.
   * @param cp the Component. 
   * @param image the image.
   */
  public void setPressedIcon(Component cp,ImageIcon image){
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      bt.setPressedIcon(scaleImage(image.getImage()));
    }
  }

  /**
   * Scales the image for re-setting the disabled icon.
   * @param cp the Component. 
   * @param image the image.
   */
  public void setDisabledIcon(Component cp,ImageIcon image){
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      bt.setDisabledIcon(scaleImage(image.getImage()));
    }
  }

  /**
   * Scales the image for re-setting the selected icon.
   * @param cp the Component. 
   * @param image the image.
   */
  public void setSelectedIcon(Component cp,ImageIcon image){
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      bt.setSelectedIcon(scaleImage(image.getImage()));
    }
  }

  /**
   * Scales the image for re-setting the rollover selected icon.
   * @param cp the Component. 
   * @param image the image.
   */
  public void setRolloverSelectedIcon(Component cp,ImageIcon image){
    if(cp instanceof JButton){
      JButton bt=(JButton)cp;
      bt.setRolloverSelectedIcon(scaleImage(image.getImage()));
    }
  }

  /**
   * Re-adjust the bounds of the component.
   * @param cp the Component. 
   * @param x the x coordinate of the component.
   * @param y the y coordinate of the component.
   * @param w the width of the component.
   * @param h the height of the component.
   */
  public void setBounds(Component cp,int x,int y,int w,int h){
    // The arguments are unscaled values, and the current ratios are applied here.
    int x0=(int)(x*rx);
    int y0=(int)(y*ry);
    int w0=(int)(w*rx);
    int h0=(int)(h*ry);
    if(cp instanceof JScrollPane){
      JComponent jc=(JComponent)((JScrollPane)cp).getViewport().getView();
      JComponent pj=(JComponent)jc.getParent().getParent();
      pj.setLocation(x0,y0);
      pj.setSize(w0,h0);
      cp.setSize(w0,h0);
      // Unlike adjustComponent, this also resizes the view itself.
      jc.setSize(w0,h0);
      jc.getParent().setSize(w0,h0);
    }else{
      cp.setBounds(x0,y0,w0,h0);
    }
  }
}
