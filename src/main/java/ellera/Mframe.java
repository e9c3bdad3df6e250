package ellera;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The parent of application specific window
 */
public class Mframe extends javax.swing.JFrame implements MframeInterface, MviewInterface {

  Mwindow win;
  MController controller;

  static final long serialVersionUID = 255102220001l;
  static {
          Ms.guiOn();
          // Runs once, before any frame is built. On Mac the cross-platform look and feel replaces
          // the native one; if that fails, the stack trace is printed and the default stays.
          try {
              if(M.isMac())
                  UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
          } 
          catch (ClassNotFoundException e) {e.printStackTrace();}
          catch (InstantiationException e) {e.printStackTrace();} 
          catch (IllegalAccessException e) {e.printStackTrace();}  
          catch (UnsupportedLookAndFeelException e) {e.printStackTrace();}
    // to get control on KeyboardFocusManager in order 
    // to discover the component that has focus
          KeyboardFocusManager.setCurrentKeyboardFocusManager(
                        new CManager());
          // Mtheme applies only while the Metal look and feel is in use. resetTheme repeats it on
          // Mac and refreshes components that already exist.
          MetalLookAndFeel.setCurrentTheme(new Mtheme());
  } // static

  public Mframe(String title) {
        super();
        setTitle(title);
        // Mwindow receives this frame and handles pages, the tool bar and backgrounds on its
        // behalf.
        win= new Mwindow(this);
  } // constructor

  public Mframe() {
          this("");
  } // constructor

/**
 * Callback method to be redefined for the specific application.
 *        
 */
   public  void doButton(Object source) { } 
   public  void doCheckBox(Object source) { }
   public  void doComboBox(Object source) { }
   public  void doDfield(Object source) { }
   public  void doList(Object source) { }
   public  void doNfield(Object source) { }
   public  void doISfield(Object source) { }
   public  void doMarea(Object source) { }
   public  void doMformat(Object source) { }
   public  void doMtable(Object source) { }
   public  void doMtime(Object source) { }
   public  void doMYfield(Object source) { }
   public  void doPassword(Object source) { }
   public  void doRadioButton(Object source) { }
   public  void doTab(Object source) { }
   public  void doTextField(Object source) { }
   public  void doTfield(Object source) { }
   public  void doToolBar(Object source) { }
   public  void doYMfield(Object source) { }
   public  void doMenu(int id) { }


    public void setTitle(String s) {
        super.setTitle(M.stou(s));
    }

/**
 * set visible page content.
 * 
 */
    public void setpage(int t) {
        win.setpage(t);
    }

/**
 *        Prepares a tool bar to be added.
 *        @return Mbar to be filled with Mbutton(s).
 */
     public  Mbar setToolBar() {
         return win.setToolBar();
     } // setToolBar

/**
 * sets the background color for page number 1.
 *          
 */
    public void background(Color c) {
        // Page 1 is index 0, because pages are numbered from 0 internally.
        win.background(c, 0);
    }

/**
 * sets the background color for page number n.
 *          
 */
    public void background(Color c, int n) { 
        win.background(c, n);
    }
/**
 *    Adds a graphic component to page 1.
 *
 */
    public void addcom(JComponent n) {
       win.addcom(n, 0);
    }

/**
 *    Adds a graphic component to page t.
 *    @param t the page number <b>(from 0)</b>.
 */
    public void addcom(JComponent n, int t) {
           win.addcom(n, t);
    }

/**
 *     Terminate program execution.
 *
 */
    public void close() {
        // Exits the JVM at once; nothing is saved or released here.
        System.exit(0);
    }

    void resetTheme() {
        try  {
            if(M.isMac()) {
                MetalLookAndFeel.setCurrentTheme(new Mtheme());
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                System.out.println( UIManager.getCrossPlatformLookAndFeelClassName() );
                // Components created earlier keep their old UI until this tree update.
                SwingUtilities.updateComponentTreeUI(this);
            }
        }
        catch (Exception exc)  {
            exc.printStackTrace();
        }      
    }

  public void processWindowEvent(WindowEvent e)  {
    int id=e.getID();
    // Closing the window always ends the program through close().
    if(id==WindowEvent.WINDOW_CLOSING) close();
    if(id==WindowEvent.WINDOW_OPENED)  {
        toFront();
    }

    if(id==WindowEvent.WINDOW_ACTIVATED) {
        repaint();
    }
  }

/**
 * Sets the controller
 *
 */
    public void setController(MController mc) {
        controller=mc;
    }
     public MController getController() {
        return controller;
    }
     public Mwindow getWindow() {
        return win;
    }

} // Mframe
