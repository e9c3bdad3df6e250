package ellera;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Mformat extends JComponent {

   /**
    * fmtLen counts every position, boxes and separators alike; txtLen counts boxes only, so txtLen
    * is never larger than fmtLen.
    */
   private int fmtLen, txtLen;
   // type code (0..4) for each input box, the separator character itself for each separator
   private char[] format;

   /**
    * Holds one component per format position, in the same order: a JTextField for each box and a
    * JLabel for each separator.
    */
   private Mvector vfmt;
   private String orgFormat;
   private boolean disable;
   private FmCursor cursor;
   private JLabel cursorLabel;

   /**
    * The index of a letter in this string is its type code. Code 5 is never stored, because the
    * separator character takes its place.
    */
   private static String fmtChar="NUTELS"; // Numeric Upper Tigrigna any-ascii Lower Separator

   static final long serialVersionUID = 255102220001l;

   /**
    * Creates Mformat object.
    * @param s  format in text form, one character per field:
    *    N  numeric
    *    U  upper case LATIN character
    *    T  Tigrigna/Ethiopic character
    *    E  any printable Ascii character
    *    L  lower case LATIN character
    *    S  separator, followed by the separator character itself
    * The Mformat cursor moves as follows when the user hits
    *      <Left>, <Up>     goes prev cursor
    *      <Right>, <Down>  goes next cursor
    *      <Home>           goes begin of the format
    *      <End>            goes end of the format
    *      <Del>            blanks the format
    */
   public Mformat(String s) {

      addComponentListener(new SizeWatch());
      addFocusListener(new PanelFocusHandler());
      addKeyListener(new KeyHandler()); 

      char ch;
      int n=s.length();
      format=new char[n];  txtLen=fmtLen=0;
      int i=-1, j;        
      vfmt=new Mvector();

      // Example: "NNS-NN" gives format {0,0,'-',0,0}, fmtLen 5 and txtLen 4. Type codes stay below
      // ' ', so any value below ' ' marks a box.
      while(++i<n) {
         ch=s.charAt(i);
         if((j=fmtChar.indexOf(ch))<0) {
            ErrorBox.trap(18, "Mformat.constructor: invalid format specifier");
         } else if(j==5) {   // separator
            // A trailing S, or a separator below ' ', is rejected, since it would be read as a box
            // type code.
            if((i+1==n)||(ch=s.charAt(++i))<' ')
                   ErrorBox.trap(19, "Mformat.constructor: invalid format separator");
            format[fmtLen++]=ch;
            addSep(ch);
         } else {
            format[fmtLen++]=(char)j;
            ++txtLen;
            addBox();
         }
      }
      orgFormat=s;
      cursor=new FmCursor(vfmt, format);
      addCursor();
       cursor.begin();
       // Each box starts as a single space, so getText and getFormattedText always find a first
       // character.
       setText(null);
       setFocusable(true); 
    }


/**
 * Lays out the boxes and separators of the format
 * inside the given width and height.
 */ 
   public void showFormat(int width, int height) {
      int m=3;  // margin
      height-=m+m;    width-=m+m;
      // Positions share the width equally after a 3-pixel margin, and the cursor label goes after
      // the last one. Example: width 200 leaves 194; five positions give w=38 and the label at
      // x=194.
      int w=width/fmtLen, x=m, z=m;
      int n=fmtLen;
      JComponent com;
      for(int i=0; i<n; i++) {
         com=(JComponent)vfmt.elementAt(i);
         com.setSize(w, height);
         com.setLocation(x, z);
         x+=w;
      }
      cursorLabel.setSize(2, height);
      cursorLabel.setLocation(x+1, z);
   }

   private void background(Color c) {
      char[] a=format;   int n=fmtLen;  
      JTextField tb;
      for(int i=0; i<n; i++) if(a[i]<' ') {
          tb=(JTextField)vfmt.elementAt(i);
          tb.setBackground(c);
      } // for
   } // background

   /*
   *     Modifies the appearance of the Format.
   *     @param t
   *        true if the field is enabled, false if it is disabled.
   */  
   public void setEnabled(boolean t) {
      // disable holds the negation of the enabled state, so equal values mean the change is needed
      // and unequal values mean the state is already set.
      if(t!=disable) return;
      if(t) {
             background(Color.white);
             if(isFocusOwner()) cursor.visible(true);
      } else {
             background(Mcolor.disable());
             if(isFocusOwner()) cursor.visible(false);
      } // else
      disable=!t;
   }


     /*
   *          Retrieves the format in text form.
   */
    public String format() {
       return orgFormat;
    }

   private void addCursor() {
       JLabel jlb=new JLabel();
       add(jlb);
       cursor.lastCursor(jlb);
       cursorLabel=jlb;
   } // addCursor

   private void addBox() {
       JTextField jt=new JTextField();
       jt.setEditable(false);
       jt.setFocusable(false);
       jt.setBackground(Color.white);
       jt.addMouseListener(new MouseHandler());
       jt.setBorder(FmCursor.curOff);
       jt.setHorizontalAlignment(JTextField.CENTER);
       add(jt);
       vfmt.addElement(jt);
    } // addBox


   private void addSep(char sep) {
        char[] ch=new char[1];
        ch[0]=sep;
        String s=new String(ch);
        JLabel lb=new JLabel();
        lb.setText(s);
        add(lb);
        vfmt.addElement(lb);
        lb.setHorizontalAlignment(JLabel.CENTER);
   } // addSep

  /*
   *          Return possible text contained in the Format.
   *            @return the String obtained from the Format
   */
   public String getText() {
       int j=0, i=0;
       char[] ch=new char[txtLen];
       int n=fmtLen;
       JTextField jb;
       char[] a=format;
       while(i<n) {
               if(a[i]<' ') {
                   jb=(JTextField)vfmt.elementAt(i);
                   ch[j++]=jb.getText().charAt(0);
               } // if
               ++i;
       } // while
       return new String(ch);
    }


 /*
   *          Return formatted text  ( including separators )
   *            @return the String obtained from the Format
   */
   public String getFormattedText() {
       char[] ch=new char[fmtLen];
       int n=fmtLen;
       for(int i=0; i<n; i++) {
           if(format[i]>=' ')
                   ch[i]=((JLabel)vfmt.elementAt(i)).getText().charAt(0);
           else
                   ch[i]=((JTextField)vfmt.elementAt(i)).getText().charAt(0);
       } // for
       return new String(ch);
    }

 /*
  *          Insert characters in the format fields.
  *
  *         If t is not null check formatLen and textLen to decide whether
  *        to include separators in source string ( t ).
  *         If t is null fields are set to BLANK( or spaces )
  */
   public void setText(String t) {
       if(t==null||t.length()==0) {
            for(int i=0; i<fmtLen; i++) {
                if(format[i]<5) {
                   ((JTextField)vfmt.elementAt(i)).setText(" ");
                }
            }
            return;
       } 
       char[] ch=new char[1];
       int n=t.length(), j=0, i=0;
       // Text either includes the separators (length fmtLen, e.g. "12-34") or holds box characters
       // only (length txtLen, e.g. "1234"). Characters are not checked against the box types here.
       if(n!=fmtLen && n!=txtLen) {
           ErrorBox.trap(20,"Mformat.setText: text not fit in format");
       }
       JTextField jt;
       while(i<fmtLen) {
              if(format[i]<' ')  {
                     ch[0]=t.charAt(j++);
                     jt=(JTextField)vfmt.elementAt(i);
                     jt.setText( new String(ch));
               } else if(n==fmtLen) ++j;
               ++i;
       } // for
       cursor.begin();
   }

/* Blank the format, its text to the clipboard
*/
   public void cut() {
      if(disable) return;
      Mclip.setText(getFormattedText());
      setText(null);
      signalUpdate();
   }

   public void paste() {
       if(disable) return;
       String t=Mclip.getText();
       if(t==null)  return;
       // Every character is checked before any box changes, so one bad character leaves the format
       // as it was. caps is false, so case is not converted.
       t=t.trim();
       int n=t.length();
       if(n!=fmtLen && n!=txtLen) {
            return;
       }
       int j=0,  i=0;
       while(i<fmtLen) {
              if(format[i]<' ')  {
                   if(charOk(t.charAt(j++),i,false)==0) {
                       // bad character encountered, abort
                       return;
                   } // if
               } else if(n==fmtLen) ++j;
               ++i;
       } // for
       setText(t);
       signalUpdate();
   } // paste
// ---------------------------------------------------------------
   public void copy() {
      Mclip.setText(getFormattedText());
      cursor.begin();
   } // copy

   private void setChar(char ch) {
         int i=cursor.index();
         if(i==-1) return;
         char[] a=new char[1];
         a[0]=ch;
         // The child index equals the vfmt index because boxes and separators are added in vfmt
         // order and the cursor label is added last.
         JTextField jb=(JTextField)getComponent(i);
         jb.setText(new String(a));
         cursor.next();     // update cursor position
         signalUpdate();
     } // setChar


 // ======================================================
        private Mformat mySelf() {
                return this;
        } // mySelf


   class PanelFocusHandler implements FocusListener {
      public void focusGained(FocusEvent e) {
             if(!disable)  cursor.visible(true);
      }

      public void focusLost(FocusEvent e) {
             cursor.visible(false);
      }
   } // PanelFocusHandler

   class MouseHandler extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // Boxes are not focusable, so focus goes to the Mformat itself and keys reach
            // KeyHandler.
            mySelf().requestFocus();
            cursor.get(e.getSource());
        } // mousePressed

        public void mouseReleased(MouseEvent e) {
                // The event is resent with the Mformat as source and a click count of 1; x and y
                // stay relative to the box.
                Mclip.mch.mouseReleased(new MouseEvent( mySelf(), e.getID(),
                     e.getWhen(), e.getModifiers(), e.getX(), e.getY(), 1,
                       e.isPopupTrigger() ) );
        } // mouseReleased

  } // MouseHandler


  class KeyHandler extends KeyAdapter {
      /**
       * Keeps the last pressed key code for keyTyped, whose events carry VK_UNDEFINED as their key
       * code.
       */
      int key;

      public void keyPressed(KeyEvent e)  {
         if(disable) return;
         key=e.getKeyCode();
         // Backspace moves the cursor in keyTyped, where it arrives as character 8.
         if(key==8)  { e.consume(); return; }    // backspace
         if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_UP) {
              cursor.prev();
         } else if(key==KeyEvent.VK_RIGHT || key==KeyEvent.VK_DOWN) {
              cursor.next();
         } else if(key==KeyEvent.VK_HOME) {
              cursor.begin();
         } else if(key==KeyEvent.VK_END) {
              cursor.end();
         } else if(key==KeyEvent.VK_DELETE)  {
                   mySelf().setText(null);
                   signalUpdate();
         } else return; // unimplemented key

               e.consume();
      }  // keyPressed

      public void keyTyped(KeyEvent e) {
             // Returns before consume, so Alt combinations pass on unconsumed.
             if((e.getModifiers()&KeyEvent.ALT_MASK)!=0)  return;   // Alt held
             char ch=e.getKeyChar();
             e.consume();
             if(disable) return;
             ch=Ms.unmapt(ch,key);

             // Ctrl+C, Ctrl+V and Ctrl+X arrive as typed characters 3, 22 and 24.
             if(ch==3)   { mySelf().copy(); return; }    // ^C
             if(ch==22)  { mySelf().paste();             // ^V
                                signalUpdate();
                                return;
                               }
             if(ch==24)  { mySelf().cut();               // ^X
                                signalUpdate();
                                return;
                               }
             if('\u0e01'<=ch)  return;
             if(ch==8) { cursor.prev(); return; } // backspace
             int i=cursor.index();
             if(i==-1) return;
             ch=charOk(ch, i,true);
             if(ch!=0) setChar(ch);
         } // keyTyped
   } // KeyHandler 

       /**
        * Returns the character to store, or 0 when it does not fit the type in format[i]. With
        * caps true (typing), Latin case is converted and Tigrigna input is mapped through Ms.mapt.
        * paste passes false, so its characters must already match.
        */
       private char charOk(char ch, int i, boolean caps) {
          char f=format[i];
          if(f==0) {           // numeric
            if(ch<'0'||ch>'9') return(char)0;
          } else if(f==1) {    // upper case Latin
             if(caps&&'a'<=ch&&ch<='z') ch+='A'-'a'; // upper case
             if(ch<'A'||ch>'Z') return(char)0;
          } else if(f==2) {    // Tigrigna
             if(caps) ch=(ch<'\u0e01')?Ms.mapt(ch):0;
             if(ch<Ms.mapt('d')||Ms.mapt('V')<ch)
                    return(char)0;
          } else if(f==3) {    // any printable Ascii
             if(ch<' '|| 127<=ch)
                    return(char)0;
          } else if(f==4) {    // lower case Latin
             if(caps&&'A'<=ch&&ch<='Z') ch+='a'-'A'; // make lower case
             if(ch<'a'||ch>'z') return (char)0;
          } else return (char)0;

          return ch;
         } // charOk

 // ----------------------------------------------------------------------
      private void signalUpdate() {
            // The Mformat must sit inside a container implementing MframeInterface; otherwise the
            // walk reaches null and throws NullPointerException.
            Component com=this;
            do {
              com=com.getParent();
            } while(!(com instanceof MframeInterface));
            ((MframeInterface)com).getWindow().doMformat(this);
      } // signalUpdate


  class SizeWatch extends ComponentAdapter {
    /**
     * Mformat has no layout manager, so every resize positions the children by hand.
     */
    public void componentResized(ComponentEvent e) {
            Dimension d=e.getComponent().getSize();
            showFormat(d.width, d.height);
       } // componentResized
  } // SizeWatch


}  // Mformat class
