/*
 * Writes the paint actions of a range of Mview pages to an OutputStream as text. A header joins
 * definition codes for every font (#F), color (#C), image (#I) and stroke (#S), with no separators
 * between them. After the header come one line per action and a 99 line closing each page, all
 * built in memory, converted by M.utos and written in one call. One render variant can take every
 * second page and another a per-page mask. Page size, landscape and addList have no effect here.
 */
package ellera;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.OutputStream;

public class Mfile implements Mrender {


static final long serialVersionUID = 255108070001L;  // serial ID for Java Serialize
 
  OutputStream file;

  public Mfile(OutputStream fl) {
    file=fl;
  }
  public void setFile(OutputStream f) {file=f;}
 
  public void render(Mview v) {
    // Covers every page, from 0 to getPageCount()-1.
    render(v,0,v.getPageCount()-1);
  }

  public void render(Mview v, int first, int last) {
    render(v,first,last,false);
  }

  public void render(Mview v, int first, int last,boolean printOdd) {
    int j,k;
    float x,y,w,h;
    int code,flag;
    Object object;
    Mview.PaintAction tempAction;
    // action[k] holds the actions of the k-th page from first, so k counts from the start of the
    // range, not from page 0.
    Mvector[] action=v.getAction(first,last);
    String out="";
    Mvector fonts=v.getFonts();
    Mvector color=v.getColors();
    Mvector image=v.getImages();
    Mvector stroke=v.getStrokes();
    for (k=0;k<fonts.size();k++) out=out+getCode((Vfont)fonts.elementAt(k));  // write various definitions
    for (k=0;k<color.size();k++) out=out+getCode((Color)color.elementAt(k));
    for (k=0;k<image.size();k++) out=out+getCode((Vimage)image.elementAt(k));
    for (k=0;k<stroke.size();k++) out=out+getCode((BasicStroke)stroke.elementAt(k));
    out=out+"\n";
    String pgNo;
    // With printOdd set, k goes 0, 2, 4…, so pages first, first+2 and so on are written, whatever
    // the parity of first.
    for (k=0;k<action.length;k+=printOdd?2:1)
    { for (j=0;j<action[k].size();j++)
      { tempAction=(Mview.PaintAction)action[k].elementAt(j);
        code=tempAction.id;
        x=tempAction.x;
        y=tempAction.y;
        w=tempAction.width;
        h=tempAction.height;
        flag=tempAction.flag;
        object=tempAction.object;  // Object to be painted
        // Each line starts with the action id, sized to two characters. Ids 1 to 4 add the flag,
        // and id 4 also adds a comma and a clip box. Id 7 adds x, y, the flag in two characters
        // and the object's text, if any. Any other id adds x, y, width and height.
        pgNo=M.setlen(M.itoc(code),2);
        if(code==1||code==2||code==3||code==4) {pgNo=pgNo+flag;
                                 if (code==4) pgNo=pgNo+","+digit(x,4,2)+digit(y,4,2)+digit(w,4,2)+digit(h,4,2); // for colorClip
                                }
        else {
           pgNo=pgNo+digit(x,4,2)+digit(y,4,2);
           if(code==7)
                  pgNo=pgNo+M.setlen(M.itoc(flag),2)+(object==null ? "" : object.toString());
           else   pgNo=pgNo+digit(w,4,2)+digit(h,4,2);
        }  
        out=out+pgNo+"\n";   // new line
      }
      out=out+"99\n"; // close the page
    }
    try { file.write(M.utos(out)); }   // write output to the file
    catch(Exception e) {ErrorBox.trap(75,"Mfile.render: "+e.getMessage());}
  }


  /**
   * Same output as the other render, except that page k of the range is written only when doit[k]
   * is non-zero; doit needs at least as many entries as there are pages from first to last.
   */
  public void render(Mview v, int first, int last,int [] doit)
  {  int j,k;
     float x,y,w,h;
     int code,flag;
     Object object;
      Mview.PaintAction tempAction;
      Mvector[] action=v.getAction(first,last);
      String out="";
      Mvector fonts=v.getFonts();
      Mvector color=v.getColors();
      Mvector image=v.getImages();
      Mvector stroke=v.getStrokes();
      for (k=0;k<fonts.size();k++) out=out+getCode((Vfont)fonts.elementAt(k));
      for (k=0;k<color.size();k++) out=out+getCode((Color)color.elementAt(k));
      for (k=0;k<image.size();k++) out=out+getCode((Vimage)image.elementAt(k));
      for (k=0;k<stroke.size();k++) out=out+getCode((BasicStroke)stroke.elementAt(k));
      out=out+"\n";
      String pgNo;
      for (k=0;k<action.length;k++)
      { if(doit[k]==0) continue;   // do not show
        for (j=0;j<action[k].size();j++)
        { tempAction=(Mview.PaintAction)action[k].elementAt(j);
          code=tempAction.id;
          x=tempAction.x;
          y=tempAction.y;
          w=tempAction.width;
          h=tempAction.height;
          flag=tempAction.flag;
          object=tempAction.object;  // Object to be painted
          pgNo=M.setlen(M.itoc(code),2);
          if(code==1||code==2||code==3||code==4) {pgNo=pgNo+flag;
                                   if (code==4) pgNo=pgNo+","+digit(x,4,2)+digit(y,4,2)+digit(w,4,2)+digit(h,4,2); // for colorClip
                                  }
          else {
             pgNo=pgNo+digit(x,4,2)+digit(y,4,2);
             if(code==7)
                    pgNo=pgNo+M.setlen(M.itoc(flag),2)+(object==null ? "" : object.toString());
             else   pgNo=pgNo+digit(w,4,2)+digit(h,4,2);
          }  
          out=out+pgNo+"\n";   // new line
        }
        out=out+"99\n"; // close the page
      }
      try { file.write(M.utos(out)); }
      catch(Exception e) {ErrorBox.trap(75,"Mfile.render: "+e.getMessage());}
    }

  public String getCode(Vfont v) { return "#F"+v.type+v.style+v.size;}
  public String getCode(Vimage v) { return "#I"+v.fileName;}
  public String getCode(BasicStroke v) { return "#S"+v.getLineWidth();}
  /**
   * Each color channel, from 0 to 255, goes through digit with width 3 and no decimals.
   */
  public String getCode(Color v) { return "#C"+digit(v.getRed(),3,0)+digit(v.getGreen(),3,0)+digit(v.getBlue(),3,0);}


  
    /**
     * Formats a number with M.multiply using aft as the decimal count, then M.undot, then fixes
     * the result to l characters with M.setlen, so fields line up by position.
     */
    private String digit(float a,int l,int aft)
     { String adj=M.undot(M.multiply(Float.toString(a),"1",aft));  // format the number to match existing format
       adj=M.setlen(adj,l);    // set length
       return adj;
    } 
    

  @Override
  public void setPageSize(double pwide, double phigh) {
  }

  @Override
  public void landscape() {
  }
  @Override
  public void addList(RenderList r)
  {
  }

}
