/*
 * Opens one shared output stream to a printer and turns configured printer names into renderers.
 * On Windows start opens the device name, "lpt1" by default, as a file. Elsewhere it runs lpr for
 * the named queue, or for the first print service found, and returns that process's input stream.
 * close closes the stream, waits for the process and clears stdin so the next start is accepted.
 */
package ellera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

// print buffer control
public class PrintQueue{
	static Process proc;
	static OutputStream stdin;
	static final long serialVersionUID=255102220001L;

	private static void message(int number,String str){
		ErrorBox.trap(number,"PrintQueue."+str);
	}

	public static OutputStream start(String name){ // print to device "name"
		// Only one job at a time; start traps until close has cleared stdin.
		if(stdin!=null)
			message(61,"start: print queue is not empty");
		if(M.isWindows()){
			if(name==null)name="lpt1";
			try{
				stdin=new FileOutputStream(name);
			}catch(IOException e){
				message(62,"start: queue "+name+" error");
			}
			return stdin;
		}
		proc=null;
		if(name==null){
			PrintService[] pservice = 
				PrintServiceLookup.lookupPrintServices(null,null);
			if(pservice==null)
				System.out.println("PrintService is null");
			if(pservice.length>0)name=pservice[0].getName();
		}
		try{
			String[] ec={"lpr","-P",String.valueOf(name),"-l"};
			proc=Runtime.getRuntime().exec(ec);
			stdin=proc.getOutputStream();
		}catch(IOException e){
			message(63,"start: "+e.getMessage());
		}
		return stdin;
	}

	public static void close(){ // complete print and release resources
		try{
			if(stdin!=null)stdin.close();
		}catch(IOException e){
		}
		if(proc!=null){
			try{
				// Blocks until lpr exits, so the job has been fully handed over before close
				// returns.
				proc.waitFor();
			}catch(InterruptedException i){
			}
		}
		stdin=null;
	}
	// print devices
	public static Mrender renderer(String name){
		// The name is matched against the display name, the third field of a PRINTER entry, and
		// the second field chooses the renderer class.
		String[] queue=queueName(name);
		if(queue==null)return null;
		Mrender render=null;
		if(queue[1].compareTo("dot")==0)
			render=new MprintDot(queue[0]);
		else if(queue[1].compareTo("screen")==0)
			render=new Mscreen(queue[0]);
		else if(queue[1].compareTo("fax")==0)
			render=new Mfax(queue[0]);
		else if(queue[1].compareTo("file")==0)
			render=new MprintFile(queue[0]);
		else{
			Mprint printer=new Mprint(queue[0]);
			if(queue[1].compareTo("raster")==0)render=printer; // not adjust
			else if(queue[1].compareTo("ricoh")==0)printer.adjustOrigin(0.1763f,0.1763f);
			else if(queue[1].compareTo("epson")==0)render=printer;
			else message(64,"renderer: unknown printer type, "+queue[1]);
			render=printer;
		}
		return render;
	}
	public static Mrender renderer(){ // default
		return renderer("default");
	}
	/**
	 * Reads entries from the PRINTER system property. Example: with
	 * "lp0,dot,Label:lp1,raster,Office", the name "Office" returns {"lp1","raster","Office"}.
	 * Returns null when no entry's third field matches.
	 */
	public static String[] queueName(String name){
		// PRINTER=queue,type,name:queue,type,name...
		String tag=System.getProperty("PRINTER");
		if(tag==null)message(65,"queueName: environment variable not found");
		int be=0;
		int on=0;
		String[] output=new String[3];
		while(true){
			// queueName, print type, display name
			for(int i=0;i<2;i++){
				on=tag.indexOf(',',be);
				if(on<0)message(66,"queueName: invalid PRINTER variable");
				output[i]=tag.substring(be,on);
				be=on+1;
			}
			on=tag.indexOf(':',be);
			if(on<0)output[2]=tag.substring(be);
			else output[2]=tag.substring(be,on);
			if(name.compareTo(output[2])==0)return output;
			if(on<0)return null;
			be=on+1;
		}
	}
}
