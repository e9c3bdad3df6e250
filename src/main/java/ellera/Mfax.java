/*
 * Renders Mview pages into grey-scale images and writes each one as a gzipped PGM (P5) stream
 * named from a fax id and the host. It then asks an RMI fax server to send the block of ids. The
 * RenderList passed to addList supplies the user text and receives the server's result through
 * doRender. That list is held in a static field, so all instances share it, and addList must be
 * called before render or resend.
 */
package ellera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.zip.GZIPOutputStream;

//  Mfax - create gzipped P5 (gray scale) fax page files and pass them to the fax server

public class Mfax implements Mrender {
/**
 * Replaced by setPageSize in the constructor, so these starting values are not used for rendering.
 */
private int width=3200;
private int height=3168;
private String hostName;
private String[] fileName;
private FaxServer fxsvr;
static RenderList rls;
static final long serialVersionUID = 255102220001L;


private void message(int e,String s)
{ ErrorBox.trap(e,"Mfax."+s);
}      

public Mfax(String host)
    {hostName=host;
     setPageSize(8.2639,11.6944);
     // The server is looked up under the name faxserver in the RMI registry on port 8972 of the
     // given host. A failed lookup is reported through ErrorBox.
     String url="rmi://"+hostName+":8972/";
     try{ fxsvr=(FaxServer)Naming.lookup(url+"faxserver");}
     catch(Exception e)
     { message(93,"Mfax: cannot bind fax server to "+hostName); }
}     

public void landscape() {}
public void addList(RenderList r)
{ rls=r;
}   

/**
 * doStat chooses send for new pages or resend for pages already held. The count and the server's
 * result are then passed back to the RenderList.
 */
private void fax(int first,int pgCount,boolean doStat)
   { if(rls==null) message(94,"fax: no interface send");
     String user=rls.getText();
     try{ int res=0;
          if(doStat) res=fxsvr.send(user,first,pgCount);
          else res=fxsvr.resend(user,first,pgCount);
          rls.doRender(res,first,pgCount);
        }
     catch(RemoteException e){
        message(95,"fax: tell server to send, "+e.getMessage()); }

}     

public void resend(int first,int pgCount) {fax(first,pgCount,false);}

public void render(Mview v)
   { int id; 
     if(rls==null) message(96,"render: no interface to send");
     String user=rls.getText();
     // A single page takes one id from the server, and its file is written before the server is
     // told to send it.
     try{ id=fxsvr.nextId(1);
          renderPage(id,v);
          int res=fxsvr.send(user,id,1);
          rls.doRender(res,id,id);
       }
    catch(RemoteException e)
     { message(97,"render: tell server to send, "+e.getMessage());
     }
}


public void render(Mview v,int first,int last,boolean skip)
   { int step=1;
     // The page count is inclusive in either direction; first 2 and last 0 gives step -1 and 3
     // pages.
     int pgCount=last-first+1;
     if (first>last) {
      step=-1;
      pgCount=first-last+1;
    }
    if(skip) {  
      // With skipping on, first 1 and last 6 give pgCount 6. The differing parity moves last to 5,
      // step becomes 2 and pgCount becomes 3, so pages 1, 3 and 5 are rendered.
      if (first%2 != last%2) last=last-step;   // even number of pages
      step*=2;
      if(pgCount%2 == 0) pgCount=pgCount/2;    // Adjust page number
      else pgCount=(pgCount/2)+1;
    }
    int id=0;
    // Reserves pgCount consecutive ids in one call; page files take id, id+1 and so on in
    // rendering order.
    try{ id=fxsvr.nextId(pgCount);    // ranges of entries to obtain
       }
    catch(RemoteException e)
     { message(98,"render: get next id, "+e.getMessage()); }


    int idcm=id;  // compute series of file names
    int pgi=first;
    while(true)
      { v.loadPage(pgi);
        renderPage(idcm++,v);
        // The loop ends only when pgi lands exactly on last, and the parity adjustment above makes
        // sure it does.
        if (pgi==last) {fax(id,pgCount,true); return;}
        pgi+=step;
      }
}

public void render(Mview v,int first,int last)
{ render(v,first,last,false);
}

public void setPageSize(double pwide,double phigh) {
  // Sizes are rounded up to the next multiple of 24 for height and 8 for width. The default
  // 11.6944 by 8.2639 gives 87.7 and 185.9, so height is 88*24 = 2112 and width is 186*8 = 1488.
  height=((int)(phigh*180.0/24.0) +1)*24;  // guarantee multiple of 24
  width=((int)(pwide *180.0/ 8.0) +1)* 8;
  System.out.println("fax width "+width+" height "+height);
}   

private void renderPage( int idcm, Mview v)
  {
BufferedImage bi = new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);
    Graphics2D g2d=bi.createGraphics();
// Scaling by 2.5 is set before the background fill, so the fill also covers the scaled
// coordinates.
g2d.scale(2.5,2.5);
g2d.setColor(Color.white);
    g2d.fillRect(0,0,width,height);
g2d.setColor(Color.black);
    v.paint(g2d);    // Paint the page
    try{ String p=M.itoc(idcm,5);
         MasicOutputStream fos = new MasicOutputStream("fx"+p+"@"+hostName);
         GZIPOutputStream of=new GZIPOutputStream(fos);
        // The PGM header gives the width, height and a maximum grey of 255. The header is ASCII,
        // so its char length equals its byte count.
        String ss=new String("P5\n"+String.valueOf(width)+" "+String.valueOf(height)+"\n255\n");
        of.write(ss.getBytes(),0,ss.length());
        // must now write out the image pixel data
        int nt=width*height;
        byte [] da=new byte[nt];
        for (int ii=0,iy=0;iy<height;iy++)  // take the gray value of each pixel
          { for(int ix=0;ix<width;ix++)
              { int pix256=bi.getRGB(ix,iy);
                // In a TYPE_BYTE_GRAY image getRGB repeats the grey level in each channel, so the
                // low byte is the grey value. Pixels are stored row by row.
                da[ii++]=(byte)(pix256&0xff);
              }
          }
        of.write(da,0,nt);
        of.close();
     }
    catch(IOException e)
      { message(99,"renderPage: " +e.getMessage());}
  }
}
