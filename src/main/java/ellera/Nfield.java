/*
 * A right-aligned numeric input field. It shows its value in edited form through M.edits and holds
 * it internally as a fixed-width string of pureLen characters, where a leading minus takes the
 * first slot and the decimal point is dropped. setText sets the number of fraction digits to
 * pntLen, then edits the text. getText reverses that edit, puts the point back and strips leading
 * zeros. KeyHandler handles each keystroke itself: it unedits the display, changes the fixed-width
 * buffer at the slot currentPos maps the caret to, then edits the result again. signalUpdate
 * reports changes to the window unless textSet has set onCommand.
 */
package ellera;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class Nfield extends Mtext{ // numerical input field
	private int pureLen = 16; // total number of digits, fraction included
	private int pntLen;  // length of fraction part
	/**
	 * True only while textSet writes the display, so that signalUpdate returns without notifying.
	 */
	private boolean onCommand;
	static final long serialVersionUID=255102220001L;

	public Nfield(){ this(0);}
	public Nfield(int pnt_len){
		setHorizontalAlignment(RIGHT);
		pntLen=pnt_len;
		addKeyListener(new KeyHandler());
		// A null text is replaced by the init() template, so a new field shows zero with pntLen
		// fraction digits.
		setText(null);
	}
	public void setLimit(int mlen){ // set maximum number of digits
		if(mlen<pntLen) 
			ErrorBox.trap(10,"Nfield.setLimit: limit < fraction part");
		pureLen=mlen;
	}
	private String init(){ // set edit code
		int len=pureLen;
		if(pntLen>0)len++;
		char[] ch=new char[len];
		for(int i=0;i<len;i++)ch[i]='0';
		// With pureLen 5 and pntLen 2, len is 6 and the point goes at index 3, giving "000.00".
		if(pntLen>0)ch[len-pntLen-1]='.';
		return new String(ch);
	}
	/**
	 * Checks the characters, then builds a string of exactly pure_len characters. The integer part
	 * is right-aligned in the first pure_len-pnt_len slots and the fraction is left-aligned after
	 * it, both padded with '0'. Commas are skipped and extra fraction digits are dropped. Returns
	 * null on a bad character, a minus that is not first, a second point, or too many integer
	 * digits. Example: "-1,234.5" with 8 and 2 gives "-0123450".
	 */
	public static String unedit(String str,int pure_len,int pnt_len){
		int slen=str.length();
		int be=-1;
		for(int i=0;i<slen;i++){
			char code=str.charAt(i);
			if(code=='-'){
				if(i!=0)return null; // minus should be on top
			}else if(code==','){
			}else if(code=='.'){
				if(be>=0)return null; // multiple .
				be=i;
			}else if(code<'0'||'9'<code)return null; // invalid
		}
		if(be<0)be=slen; // -> short number handling
		char[] ch=new char[pure_len];
		int ibase=pure_len-pnt_len; // base of integer part
		int index=0;
		// The minus keeps slot 0, and both copy loops stop at index, so digits never overwrite it.
		if(slen>0 && str.charAt(0)=='-'){ // special case for minus
			ch[0]='-';
			index++;
		}
		int j=be-1; // in str
		int k=ibase-1; // in char
		while(k>=index && j>=index){
			char code=str.charAt(j);
			if(code!=','){
				ch[k--]=code;
			}
			j--;
		}
		// Integer digits are still left once the slots are full.
		if(j>=index)return null; // overflow
		while(k>=index){ // short number handling
			ch[k--]='0';
		}
		j=be+1;
		k=ibase;
		while(pnt_len>0 && j<slen) { // fraction part
			ch[k++]=str.charAt(j++);
			pnt_len--;
		}
		while(pnt_len>0){ // fill 0
			ch[k++]='0';
			pnt_len--;
		}
		return new String(ch);
	}
	private void textSet(String s){
		onCommand=true;
		super.setText(s);
		onCommand=false;
	}
	/**
	 * Returns the displayed, edited text as it is; KeyHandler works from this.
	 */
	String textGet(){
		return super.getText(); // numerical;
	}
	/**
	 * Traps when the text is not numeric or has more than pureLen digits. Example with pntLen 2:
	 * "12.3" gets a '0' appended to become "12.30", "12.345" is cut to "12.34", and "12" becomes
	 * "12.00".
	 */
	public void setText(String s){
		//-  set signed numerical string
		if(s==null || s.length()==0)s=init();
		int p=s.indexOf('.'); // negative == not found
		int vlen=s.length();
		int slen=0;
		if(p>=0){
			vlen--;
			slen=vlen-p; // length of fraction
		}
		if(!Ms.numeric(s) || vlen>pureLen)
			ErrorBox.trap(11,"Nfield.setText: Incompatible string");
		if(slen!=pntLen){ // adjust length of fraction part
			if (slen==0){ // new .00...
				s=s+'.';
				for(int i=0;i<pntLen;i++)s=s+'0';
			}else if(pntLen==0){ // drop fraction part
				s=s.substring(0,p);
			}else if(slen<pntLen){
				for(int i=pntLen-slen;i>0;i--)s=s+'0';
			}else s=s.substring(0,s.length()-(slen-pntLen));
			slen=pntLen;
		}
		String res=M.edits(s);
		int len=res.length();
		textSet(res);
		// Puts the caret just before the point, or at the end when there is no fraction.
		int bp=len-slen;
		if(slen>0)bp--;
		setCaretPosition(bp);
	}
	/**
	 * Example with pureLen 8 and pntLen 2: "00012345" becomes "000123.45" and then "123.45". A
	 * value of "00000005" gives "0.05", because the zero just before the point is kept.
	 */
	public String getText(){
		String res=unedit(super.getText(),pureLen,pntLen); // pure, signed
		if(pntLen>0) // real
			res=res.substring(0,pureLen-pntLen)+'.'+
			res.substring(pureLen-pntLen,pureLen);
		int len=res.length();
		int i=0;
		while(i<len-1 && res.charAt(i)=='0' && res.charAt(i+1)!='.')i++; // number of leading 0
		if(i==0)return res;
		return res.substring(i);
	}
	/**
	 * Counts the digits and the minus to the right of the caret and subtracts that count from
	 * pureLen. Example: "1,234.50" with pureLen 6 and the caret at 2 gives n=5, so slot 1, which
	 * holds '2' in "123450".
	 */
	private int currentPos(String str,int cur){
		int len=str.length();
		if(cur==len)return pureLen;
		if(cur==0 && str.charAt(0)=='-')return 0;
		int n=len-cur; //pointe eliminated;
		for(int i=cur;i<len;i++){
			char ch=str.charAt(i);
			if(ch== ',' || ch=='.')n--;
		}
		return pureLen-n;
	}
	public void paste(){
		if(!isEditable())return;
		String str=Mclip.getText();
		if(str==null)return;
		// Clipboard text that is invalid or overflows is ignored; the point is put back so setText
		// accepts the string.
		str=unedit(str.trim(),pureLen,pntLen);
		if(str==null)return;
		if(pntLen>0) // real
			str=str.substring(0,pureLen-pntLen)+'.'+
			str.substring(pureLen-pntLen,pureLen);
		setText(str);
		// Called explicitly, because setText writes through textSet while onCommand is set.
		signalUpdate();
	}
	void signalUpdate(){
		if(onCommand)return; // ignore setText coded in this class
		parentFrame().getWindow().doNfield(this);
	}
	class KeyHandler extends KeyAdapter{ // data input
		int keyCode;
		/**
		 * Remembers the key code for keyTyped. Swallows the Backspace press, and a Delete press
		 * resets the field to zero.
		 */
		public void keyPressed(KeyEvent e){
			if(!isEditable())return;
			keyCode=e.getKeyCode();
			if(keyCode==KeyEvent.VK_BACK_SPACE){
				e.consume(); // no cursor movement
				return;
			}else if(e.getKeyChar()==127){ // Delete
				e.consume();
				setText(null);
				signalUpdate();
				return;
			}
		}
		public void keyTyped(KeyEvent e){
			if(!isEditable())return;
			char code=Ms.unmapt(e.getKeyChar(),keyCode); // <BS>
			// Consumed so the default text insertion never runs; every change goes through the
			// buffer below.
			e.consume();
			Nfield obj=(Nfield)e.getSource();
			String edtext=obj.textGet();
			int bp=getCaretPosition();
			if('0'<=code && code<='9' || code=='.' && pntLen>0
				|| code=='-' || code==127 || code==8){
				int len=edtext.length();
				boolean fore;
				// In the integer part (fore), digits shift in from the right as on a calculator;
				// in the fraction they overwrite and the caret moves forward.
				if(pntLen==0)fore=true; // integer field
				else fore=(bp<len-pntLen);
				int cur=currentPos(edtext,bp);
				String txt=unedit(edtext,pureLen,pntLen);
				StringBuffer strbuf=new StringBuffer(txt);
				int base=0;
				boolean nega=(strbuf.charAt(0)=='-');
				if(nega)base++; // "-" in 1st position
				// With a negative value, the minus slot accepts only Delete.
				if(cur==0 && nega && code!=127)return;
				// The sign can be toggled only while slot 0 is free, meaning it holds '-' or '0'.
				if(code=='-'){
					char c=strbuf.charAt(0);
					if(c=='-')strbuf.setCharAt(0,'0');
					else if(c=='0')strbuf.setCharAt(0,'-');
					else return; // immovable position
				}else if(code=='.'){
					if(pntLen>0)setCaretPosition(len-pntLen);
					return;
				}else if(code==127){ // Delete
					if(cur==pureLen)return; // beyond limit
					// Pads with a '0' to keep pureLen: at base for the integer part, at the end
					// for the fraction.
					strbuf.deleteCharAt(cur);
					if(cur==0 && nega)strbuf.insert(0,'0');
					else if(fore)strbuf.insert(base,'0');
					else strbuf.append('0');
				}else if(code==8){ // BS
					// Removes the digit left of the caret and shifts the higher digits right. When
					// only zeros lie to its left, it clears the minus instead.
					if(fore){
						int i=base;
						while(i<cur && strbuf.charAt(i)=='0')i++;
						if(i==cur){ // nothing to erase
							if(!nega)return;
							strbuf.setCharAt(0,'0');
						}else{
							strbuf.deleteCharAt(cur-1);
							strbuf.insert(base,'0');
						}
					}else{
						// At the first fraction digit, Backspace only steps the caret back over
						// the point.
						if(cur==pureLen-pntLen){
							setCaretPosition(bp-1);
							return;
						}
						bp--;
						cur--;
						strbuf.setCharAt(cur,'0');
					}
				}else if(fore){
					// Inserts only while the leftmost digit slot is '0'; removing that zero keeps
					// the width at pureLen.
					if(strbuf.charAt(base)!='0')return; // keep width
					strbuf.insert(cur,code);
					strbuf.deleteCharAt(base); // cut off one '0'
				}else{
					if(cur==pureLen)return; // beyond limit
					strbuf.setCharAt(cur,code);
					bp++; // forward
				}
				// The caret keeps its distance from the end, so new commas do not move it.
				// Example: eat 3 with a 9-character result puts it at 6.
				int eat=len-bp;
				if(pntLen>0)strbuf.insert(strbuf.length()-pntLen,'.');
				String temp=M.edits(strbuf.toString());
				int addr=temp.length()-eat;
				if(eat>temp.length())addr=0; // safer
				textSet(temp);
				setCaretPosition(addr);
				signalUpdate();
				return;
			}
		}
	}
}
