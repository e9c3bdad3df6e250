/*
 * Describes a font by a one-character type, a size and an AWT style, and turns that description
 * into a java.awt.Font on demand. Every constructor chains down to the char-type constructor,
 * which sets a default size for the type, and the later steps then override size and style. The
 * deriveFont methods and static factories build new objects this way rather than changing the
 * receiver. getFont builds the AWT font on its first call and keeps it in the font field.
 */
package ellera;

import java.awt.Font;

/**
* A `Vfont" class describes a font and its characters.
*
*/

public class Vfont {

static final long serialVersionUID = 255102220001L;
Font font = null;
float size;
int style = Font.PLAIN;
char type;      // font type

/**
 Create a VFont object with specific style and size

*/

public Vfont(int style, float size) {
  // Starts as type 'D' with size 20.1 from the default constructor; a style other than BOLD or
  // ITALIC leaves the type at 'D'.
  this();
  this.style = style;
  this.size = size;
  if (style == Font.BOLD) type = 'B';
  else if (style == Font.ITALIC) type = 'I';
}

public Vfont(Font fn) {
  this();
  size = fn.getSize2D();
  // Style is taken from the font name only, so a name containing both words counts as bold, and
  // the font's own style flags are not read.
  if (fn.getName().toLowerCase().indexOf("bold") >= 0) {
    style = Font.BOLD; type = 'B'; }
  else if (fn.getName().toLowerCase().indexOf("italic") >= 0) {
    style = Font.ITALIC; type = 'I'; }
  else { style = Font.PLAIN; type = 'D'; }
}

public Vfont() {
   this('D');
}

public Vfont(char type) {
   this.type = type;
   // These sizes are defaults that the other constructors and the deriveFont methods overwrite.
   switch (type) {
   	 case 'D': size =   20.1f; break;
   	 case 'B': size =   20.1f; break;
   	 case 'I': size =   20.1f; break;
     case 'A': size =   20.0f; break;
     case 'C': size =   20.0f; break;
     case 'P': size =   28.5f; break;
     case 'a': size =   30f;   break;
     default:  ErrorBox.trap(68, "Vfont.constructor: invalid font type " + type);
   }
}

public Vfont deriveFont(float size) {
  Vfont nfont = new Vfont(type);
  nfont.size = size; nfont.style = style;
  return nfont;
}

public Vfont deriveFont(int sty) {
  char type = this.type;
  // PLAIN maps to 'D', while a combined BOLD|ITALIC style (value 3) passes none of the three tests
  // and keeps this font's type.
  if (sty == Font.BOLD)   type = 'B';
  else if (sty == Font.ITALIC) type = 'I';
  else if (sty == Font.PLAIN)  type = 'D';
  Vfont nfont = new Vfont(type);
  nfont.size = size; nfont.style = sty;
  return nfont;
}

public Vfont deriveFont(int sty, float sz) {
  char type = this.type;
  if (sty == Font.BOLD)   type = 'B';
  else if (sty == Font.ITALIC) type = 'I';
  else if (sty == Font.PLAIN)  type = 'D';
  Vfont nfont = new Vfont(type);
  nfont.size = sz; nfont.style = sty;
  return nfont;
}

public java.awt.Font getFont() {
  // The font is cached on the first call, so later changes to size, type or style through package
  // access do not affect it.
  if (font != null) return font;
  switch (type) {
   	 case 'B': font = M.boldFont(); break;
   	 case 'D': font = M.getFont(); break;
   	 case 'I': font = M.italicFont(); break;
     case 'A': font = M.bcaFont(); break;
     case 'C': font = M.bccFont(); break;
     case 'P': font = M.prtFont(); break;
     case 'a': font = M.bcsFont(); break;
     default:  font = M.stdFont(type).deriveFont(size); break;
   }
   font = M.stdFont(type).deriveFont(size);
   return font;
}

public char getType() {
  return type;
}

public float getSize2D() {
  return size;
}

public boolean isPlain() {
   if (style == Font.PLAIN) return true;
   return false;
}

public boolean isBold() {
   // Font.BOLD+Font.ITALIC is 3, the combined style, so it counts as both bold and italic.
   if (style == Font.BOLD || style == Font.BOLD+Font.ITALIC) return true;
   return false;
}

public boolean isItalic() {
   if (style == Font.ITALIC || style == Font.BOLD+Font.ITALIC) return true;
   return false;
}

public static Vfont vfont(int sty, float sz) {
 return (new Vfont()).deriveFont(sty, sz);
}

public static Vfont vfont(float sz) {
 return (new Vfont()).deriveFont(sz);
}

public static Vfont vfont(int sty) {
 return (new Vfont()).deriveFont(sty);
}

public static Vfont fontSize(int sty, int sz) {
 return new Vfont(sty, sz);
}

public static Vfont fontSize(Vfont font, int sz) {
  Vfont v = new Vfont();
  // Copies type and style but not the cached AWT font, so the copy builds its own at the new size.
  v.type = font.type; v.size = sz; v.style = font.style;
  return v;
}

public static Vfont vfont() {
 return new Vfont();
}

} // Vfont
