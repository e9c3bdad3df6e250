/*
 * Wraps an image that is given either directly or by file name, loading a named image lazily on
 * the first getImage call and keeping it. A name with '@' after its first character is read from a
 * masic package through MasicInputStream, and other names go to the default AWT toolkit. Loading
 * waits on a MediaTracker so the image is complete when it is returned.
 */
package ellera;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;

public class Vimage {

static final long serialVersionUID = 255102220001L;

String fileName = null;
Image image = null;

public Vimage(Image i) {
  image = i;
}  
 
public Vimage(String name) {
  fileName = name;
} 

public String fileName() { return fileName; }

public Image getImage() {
  if (image != null) return image;
  // An index greater than zero means '@' must follow at least one character of the package name.
  if (fileName.indexOf("@") > 0)  // masic format
     image = masicImage(fileName);
  else
    image = Toolkit.getDefaultToolkit().getImage(fileName);
  MediaTracker mediaTracker = new MediaTracker(new Container());
  mediaTracker.addImage(image, 0);
  try { mediaTracker.waitForID(0); }
  catch (InterruptedException e) {
  ErrorBox.trap(83, "Tview.loadImage: file " + fileName + " can not be loaded");
  }
  if (!mediaTracker.checkID(0)) {
  ErrorBox.trap(84, "Tview.loadImage: file " + fileName + " can not be tracked");
  }
  mediaTracker.removeImage(image);
  return image;
}

/**
  Read an image stored in a masic package.

  @param fname  the masic file name + "@" + the name of the packed image file

*/

private static Image masicImage(String fname) {
   byte[] buf = null;
   MasicInputStream in = null;
   try { in = new MasicInputStream(fname);
  	 // The whole packed entry is read into a buffer sized from the stream's reported size.
  	 buf = new byte[(int)in.size()];
  	 in.read(buf);
  	 in.close();
   } catch (IOException e) { ErrorBox.trap(83, "Tview.loadImage: file " + fname + " can not be loaded"); }
   Toolkit tk = Toolkit.getDefaultToolkit();
   return tk.createImage(buf);
}

public boolean isSameImage(String name) {
  if (fileName != null && name.compareTo(fileName) == 0) return true;
  return false;
}

public boolean isSameImage(Image img) {
  if (img.equals(image)) return true;
  return false;
}

public boolean isSameImage(Vimage vim) {
  // When both have file names, only the names are compared; otherwise both images are loaded and
  // compared with equals.
  if (fileName != null && vim.fileName != null) {
     if (fileName.compareTo(vim.fileName) == 0) return true;
     else return false;
  }
  Image img = getImage();
  Image img2 = vim.getImage();
  if (img.equals(img2)) return true;
  return false;
}

}
