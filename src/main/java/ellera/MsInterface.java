/*
 * Platform services the core calls through: error reporting, default font, dialogs, and conversion
 * between record bytes and strings.
 */
package ellera;

import java.awt.Font;

/** System interface - for portable interface */
public interface MsInterface {
static final long serialVersionUID = 255102220001L;  // UID, yymmddvvvvvv

void   error(String s);   
Font   getFont();
int    dialog(String s, int option, int type);
String btou(byte[] buffer, int off, int len);
void   utob(String s, byte[] buffer, int off, int len);
}
