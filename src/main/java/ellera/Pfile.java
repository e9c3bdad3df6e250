package ellera;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;

public class Pfile{
	static final long serialVersionUID=255108070001L;

	public static void addContent(Mview mview,InputStream in){
		try{
			byte[] code=in.readAllBytes();
			addContent(mview,M.stou(code).split("\n"));
		}catch(Exception e){
			ErrorBox.trap(76,"Pfile.addContent: "+e.getMessage());
		}
	}

	public static void addContent(Mview mview, String[] matrx){
		try{
			int n=0;
			while(n<matrx.length && matrx[n].startsWith("#")){ // read composition data
				String[] meta=matrx[n].split("#");
				for(int j=0;j<meta.length;j++){
					if(meta[j].trim().length()==0)continue;
					if(meta[j].startsWith("C")){ // color
						mview.addObject(mview.COL,getColor(meta[j]));
					}else if(meta[j].startsWith("S")) // stroke
						mview.addObject(mview.STK,getStroke(meta[j]));
					else if(meta[j].startsWith("I")) // image
						mview.addObject(mview.IMG,getImage(meta[j]));
					else // font
						mview.addObject(mview.FNT,getFont(meta[j]));
				}
				n++;
			}
			mview.reset();
			while(n<matrx.length){ // read and draw data
				if(matrx[n].startsWith("99")){
					mview.savePage();
					mview.reset();
					n++;
					continue;
				}
				// Commands 1 to 3 pick a registered resource by its index, and 4 draws an image by
				// index.
				int command=M.ctoi(matrx[n].substring(0,2));
				String body=matrx[n].substring(2);
				if(command==1||command==2||command==3||command==4){
					int idef=-1;
					if(command==4){ // image
						// name,x,y,w,h
						int p=body.indexOf(",");
						idef=M.ctoi(body.substring(0,p));
					}else{
						idef=M.ctoi(body);
					}
					if(command==1)
						mview.setColor(idef);
					else if(command==2)
						mview.setFont(idef);
					else if(command==3)
						mview.setStroke(idef);
					else{
						// name,x,y,w,h
						String param=body.substring(body.indexOf(",")+1);
						// Each coordinate is a fixed field of four characters.
						float x1=Float.parseFloat(M.endot(param.substring(0,4),2));
						float y1=Float.parseFloat(M.endot(param.substring(4,8),2));
						float len_x=Float.parseFloat(M.endot(param.substring(8,12),2));
						float len_y=Float.parseFloat(M.endot(param.substring(12,16),2));
						mview.setLocation(x1,y1); // upper left;
						mview.drawImage(idef,len_x,len_y);
					}
					n++;
					continue;
				}
				float x1=Float.parseFloat(M.endot(body.substring(0,4),2));
				float y1=Float.parseFloat(M.endot(body.substring(4,8),2));
				mview.setLocation(x1,y1);
				if(command==7){ // text
					// The body is 8 characters of position, 2 of alignment, then the text. Text is
					// drawn only if something follows those 10 characters.
					if(body.length()>10){
						int align=M.ctoi(body.substring(8,10));
						String str=body.substring(10);
						mview.drawText(str,align);
					}
				}else{
					float len_x=Float.parseFloat(M.endot(body.substring(8,12),2));
					float len_y=Float.parseFloat(M.endot(body.substring(12,16),2));
					// Any other command only moves the location.
					switch(command){
					case 5: mview.drawOval(len_x,len_y); break;
					case 6: mview.drawRect(len_x,len_y); break;
					case 8: mview.lineTo(len_x,len_y); break;
					case 9: mview.fillOval(len_x,len_y); break;
					case 10: mview.fillRect(len_x,len_y); break;
					}
				}
				n++;
			}
		}catch(Exception e){
			ErrorBox.trap(76,"Pfile.addContent: "+e.getMessage());
		}
	}

	private static Vimage getImage(String meta){ // [path] dirctory included
		return new Vimage(meta.substring(1));
	}
	/**
	 * Three three-digit fields give red, green and blue, e.g. "C255000000". Color rejects values
	 * outside 0 to 255.
	 */
	private static Color getColor(String meta){ // C000000000
		Color col=new Color(M.ctoi(meta.substring(1,4)),M.ctoi(meta.substring(4,7)),M.ctoi(meta.substring(7,10)));
		return col;
	}
	private static Vfont getFont(String meta){ // F r s sss
		// font r 0 s 1 b 2 sss 3,5
		char code='r';
		int style=Font.PLAIN;
		code=meta.charAt(1);
		style=M.ctoi(meta.substring(2,3));
		float size=Float.parseFloat(meta.substring(3));
		Vfont font=new Vfont(code).deriveFont(style,size);
		return font;
	}
	private static BasicStroke getStroke(String meta){ // S 11.2
		float wid=Float.parseFloat(meta.substring(1));
		return new BasicStroke(wid);
	}
}
