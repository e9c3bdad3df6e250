/*
 * Holds a default font size, style and five short font names.
 */
package ellera;

public class Mfont {
    float size=(float)20.1;
    int style=0;             // regular style 
    String[] name={"def","prt","bca","bcs","bcc"};
static final long serialVersionUID = 255102220001L;

 
}
