package ellera;

import java.awt.Font;

/**
 * Conversion of text to bar-code font strings (Code 128).<br>
 * Text is appended in code set A, B or C; getText returns the start
 * character, the converted text, the checksum character and the stop
 * character.
 * <p>
 * For code-set C the presence of an odd number of digits generates an
 * error trap.
 */

public class BarCode128 {
    /**
     * startSet is the set of the start character and fixes the font mapping for the whole symbol;
     * currSet is the active set; callSet keeps 'a' so that font() can tell it apart.
     */
    char    startSet, currSet,callSet;
    String  buff;
    int     weight, sum;
    Font    bfont;
    static final long serialVersionUID = 255102220001L;
    private void message (int cde, String msg)
    {
        ErrorBox.trap (cde,"Barcode128."+msg);
    }
    private void msginvset (char s, int ii)
    {
        message (89,"addSet"+s+": invalid set "+s+" character, "+ii);
    }
/**
 * Constructor for a code set.
 * @param s - one of 'A', 'B', 'C' or 'a'.
 * If 'a', translate to set 'A'.
 */
    public BarCode128  (char s)
    {
        callSet   = s;
        if ("ABCa".indexOf(callSet)<0)
        { message (87,"constructor: invalid code set "+callSet); }
        // 'a' encodes as set A; only the font differs.
        startSet = currSet = callSet != 'a' ? callSet: 'A';
        buff = "";
    }
/**
 * Font for bar code printing;
 * @return font from class M matching the called code set
 */
    public Font font()
    {
        // The font is chosen once and then cached.
        if (bfont != null) return bfont;
        if(callSet == 'C')  bfont = M.bccFont();
        else             if (callSet == 'a')
                         bfont = M.bcsFont();
        else                 bfont = M.bcaFont();
        return bfont;
    }
/**
 * Constructor for a code set with initial text.
 * @param s one of 'A', 'B', 'C' or 'a'.
 *
 * @param text - text appended in the current code set
 */
    public BarCode128  (char s, String text)
    {
        this(s);   append(text);
    }

    /**
     * sum and weight are not reset here; the next append finds buff empty, and codeSet restarts
     * them.
     */
    public BarCode128 init ()   {currSet = startSet;buff = "";return (this);}
    public void append (char s,String text)
    {
        codeSet (s);
        if (currSet == 'A') addSetA (text);
        else
        if (currSet == 'B') addSetB (text);
        else addSetC (text);
    }
    public void append (String text) {append    (currSet,text);}
/**
* return the generated string in a form ready for processing:
*     start char acc to set, string characters + checksum + stop character.
* @return : the buffer
*/
    public String getText ()
    {
        // The check value is the weighted sum mod 103, mapped to a font character for the start
        // set's font. For example, sum 150 gives 47, which becomes 80 with a C start and 79
        // otherwise.
        int i = sum%103;
        if (startSet == 'C')
        {
            if     (i <= 89) i +=  33;
            else  if (i <= 99) i +=  71;
            else  	               i +=  76;
        }
        else
        {
            if     (i <= 90) i += 32;
            else              i += 70;
        }
        // A check value of 0 cannot print as a space, so character 174 is used instead.
        if     (i==32)  i = 174;
        return (buff+(char)i+'~');       // STOP character
    }
// currSet above has previous value, returned from last call

    private void codeSet (char newSet)
    {
        int j;
        int midi;
        if ("ABC".indexOf(newSet)<0)
        { message (88,"codeSet: invalid code set "+newSet); }

        // The start character is 123 plus the set offset, so B gives 124. The sum starts at 103
        // plus the same offset, here 104, and weight becomes 1 for the first data symbol.
        if     (buff.length() == 0) // no characters so far: start character
        {
            buff   += (char)(123+newSet-'A');
            weight =  1;
            sum    = 103+newSet-'A';
        }
        else  //  characters present
        {
            // A switch symbol is written only when the set actually changes.
            if (newSet == currSet) return;
            j = 0;
            // j is the font character, midi its checksum value
            if (startSet == 'A') // from A
            {
                if (newSet=='B')  j = 170;
                else if (newSet=='A')  j = 171;
                else              j = 169;
                // The checksum value is the font character minus 70, so 170 counts as 100.
                midi = j - 70;
            }
            else
            if (startSet == 'B') // from B
            {
                if (newSet=='A')  j = 171;
                else if (newSet=='B')  j = 170;
                else              j = 169;
                midi = j - 70;
            }
            else
            {
                if     (newSet=='A')  j = 177;
                else if (newSet=='B')  j = 176;
                else  	            j = 170;
                // In the C-start font, 170 counts as 99, 176 as 100 and 177 as 101.
                midi = j - (j == 170 ? 71: 76);
            }
            buff += (char)j;                       // code char index
            // Each symbol after the start adds its value times its position.
            sum  += midi*weight;
            weight++;
        }
        currSet = newSet;
    }

    private void addSetA (String atext)
    {
        int i,midi;
        int k = atext.length();
        char o[] = new char[k];
        for (int j=0; j<k; j++)
        {
            i = atext.charAt (j);
            midi = 0;
            // The same character maps to a different font character depending on the start set's
            // font.
            if (startSet == 'C')
            {
                if      (i <   26)
                {midi = i+64; i += 97; }
                else if (i <   ' ')
                {midi = i+64; i += 135; }
                else if (i <= '_')       // 95
                {midi = i-32; i +=  1;}
                else
                msginvset ('A',i);
            }
            else
            {
                if      (i < 27)
                {midi = i+64; i += 96; }
                else if (i < ' ')
                {midi = i+64; i += 134; }
                else if (i == ' ')
                {midi = 0; i =  174;}
                else if (i <= '`')
                midi = i - 32;
                else if (166<=i && i <= 168 ||
                         171<=i && i <= 172) midi = i - 70;
                else msginvset ('A',i);
            }
            sum += midi*weight;
            o[j] = (char)i;
            weight++;   // weight counts in- and initial characters
        }
        buff   += new String(o);
    }
    private void addSetB (String btext)
    {
        char c;
        int midi;
        int k = btext.length();
        char o[] = new char[k];
        for (int j=0; j<k; j++)
        {
            c = btext.charAt (j);
            midi = c-32;                     // orig Ascii text
            if (c<' ')
            msginvset ('B',c);

            if (startSet=='C')
            {
                // In the C-start font, printable characters shift up by one, so 'A' is written as
                // 'B'.
                if (c < 'z') c++;
                else if (c <= 127)  c += 39;
                else msginvset ('B',c);
            }
            else
            {
                // A space keeps value 0 but is written as character 174.
                if (c == ' ')  c = '\u00ae';
                else if (c > 'z')
                {
            		if (c <= '\u007f')
                    c = (char)(c + 38);
                	else if ('\u00a6' <= c && c <= '\u00a8' || c == '\u00aa' || c == '\u00ac') midi = c-70;
                	else msginvset ('B',c);
                }
            }
            sum += midi*weight;
            o[j] = c;
            weight++;  // weight counts in- and initial characters
        }
        buff   += new String(o);
    }
    private void addSetC (String ctext)
    {
        char i=0;
        char prev=0;
        int j;
        int k   = ctext.length();
        int midi;
        // With an odd count, the final unpaired digit is never written if execution continues.
        if ((k % 2)!= 0) message (90,"addSetC: odd no.of digits in set C ");
        char o[] = new char[k/2];
        for (int hi=0; hi<k; hi++)
        {
            i = ctext.charAt (hi);
            if (i < '0' || '9' < i)
            {
                msginvset ('C',i);
            }
            // digits are taken in pairs: first one kept, second completes the value
            if ((hi % 2)== 0) prev = i;
            else
            {
                // A pair of digits forms one symbol. For example, "42" has value 42 and is written
                // as 75 in the C-start font and 74 otherwise; "00" is written as 174 outside it.
                j = ((prev-'0')*10+(i-'0'));
                midi = j;        // sum data
                if (startSet == 'C')  j = j + ((j<=89)? 33: 71);
                else             if (j==0)  j = '\u00ae';
                                 else       j = j + ((j<=90)? 32: 70);
                o[hi/2] = (char)j;
                sum += midi*weight;
                weight++;
            }
        }
		buff += new String(o);
    }
}
