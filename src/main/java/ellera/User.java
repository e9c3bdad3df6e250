package ellera;

import java.io.IOException;
import java.io.InputStream;

/**
  A `User' class is needed because one user can belong to number of groups.

*/

public class User {
    static final long serialVersionUID = 255108070001L;

private static Mvector groups;

/**
  get user group
*/

private static void getGroup() {
     groups = new Mvector();
     Process p = null;
     InputStream in = null;
     try {
        p = Runtime.getRuntime().exec("groups");
        in = p.getInputStream();
        int c, i = 0;
        byte[] buf = new byte[30];
        while (true) {
          if ((c = in.read()) < 0)  break;
          // Any byte at or below space ends a name, so repeated spaces and the final newline add
          // no empty entries.
          if (c > ' ') {
            // The buffer doubles when it is full, for example from 30 to 60 bytes.
            if (i == buf.length) buf = java.util.Arrays.copyOf(buf, 2 * i);
            buf[i++] = (byte)c;
          }
          else {
            if (i > 0) {
              groups.addElement(new String(buf, 0, i));
              i = 0;
            }
          }
        }
        // Keeps the last name when the output does not end with a separator.
        if (i > 0)  groups.addElement(new String(buf, 0, i));
        in.close();
      } catch (IOException e) { }
}

/**
  check whether current user is in this group or not
*/

public static boolean inGroup(String grp) {
     // The group list is read once, on the first call, and then reused for all later calls.
     if (groups == null)  getGroup();
     for (int i = groups.size()-1; i >= 0; i--) {
       if ( ((String)groups.elementAt(i)).compareTo(grp) == 0)
          return true;
     }
     return false;
}

}
