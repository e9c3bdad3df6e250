/*
 * Encodes the key definitions for a Layout into one byte array. The array holds two bytes of
 * record length, then one key-count byte, then for each key a two-byte header followed by three
 * bytes per segment, and the title last. Callers open each key with addKey, add its segments with
 * addSegment, and finish with spec. A key's header is written only when the next addKey or spec
 * runs.
 */
package ellera;

public class MasicSpec {
	
	byte[] cmd;
	int keyCountIdx;
	int keyCount;
	int keyInfoIdx;
	int keyFlag;
	int keyLen;
	int segmentCount;
	int idx;
	Layout layout;
	
	static final long serialVersionUID = 255102220001L;

	public MasicSpec(Layout layout) {
		
		this.layout = layout;
		cmd = new byte[640];
		
		// record length, high byte first
		int achLen = this.layout.size();
		cmd[idx++] = (byte)(achLen >> 8);
		cmd[idx++] = (byte)(achLen & 255);
		
		// Reserve the key-count byte here; spec fills it once every key has been added.
		keyCountIdx = idx++;
		
	} // ctor
	
    private void storeKey() {
    	
		if (segmentCount == 0 || keyLen == 0)
			ErrorBox.trap(43, "IsamSpec.storeKey: no key segment");
			
    	cmd[keyInfoIdx++] = (byte)keyLen;
		// Flag bits sit in the high nibble and the segment count in the low nibble, so dupOk with
		// two segments gives 0x20|2 = 0x22.
		cmd[keyInfoIdx++] = (byte)(keyFlag | segmentCount);
		
    } //storeKey
    
	public void addKey(boolean dupOk, boolean chgOk) {
		
		if (keyCount > 0)
			storeKey();

		// Point at this key's two-byte header and skip past it, because the segments are written
		// right after it.
		keyInfoIdx = idx;
		keyFlag = 0;
		
		if (dupOk)
			keyFlag |= 2;
		
		if (chgOk)
			keyFlag |= 1;
		
		keyFlag <<= 4;
		idx += 2;		
			
		++keyCount;
		keyLen = segmentCount = 0;
		
	} // addKey
	
	public void addSegment(int offset, int len) {
		
		cmd[idx++] = (byte)(offset >> 8);
		cmd[idx++] = (byte)(offset & 255);
		cmd[idx++] = (byte)len;
		
		keyLen += len;
		++segmentCount;
		
	} // addSegment
	
	public void addSegment(String name) {
		
		DBField db = layout.getField(name);
		addSegment(db.offset(), db.length());
		
	} // addSegment
	
	public void addSegment(String name, int offset) {
		
		DBField db = layout.getField(name);
		int len = db.length();
		// The offset argument counts whole field lengths: a field at 10 of length 4 with offset 2
		// gives a segment at 18 of length 4.
		addSegment(db.offset() + len*offset, len);
			
	} // addSegment
	
	byte[] spec(String title) {
		
		if (keyCount == 0)
			return null;
		
        storeKey();
        
        cmd[keyCountIdx] = (byte)keyCount;
        
        // The title is written after the last segment, and only the used part of cmd is copied
        // out.
        int i = idx;
        int len = title.length();
        
        for (int j=0; j<len; ++j) {
        	
        	char c = title.charAt(j);
        	
        	// Thai Unicode characters mapped to single-byte TIS-620
        	if (c >= 3585)
        		c = (char)(c - 3585 + 161);
        	
        	cmd[i++] = (byte)c;
           	
        } // for title
        
        byte[] spec = new byte[i];
        for (int j=0; j<i; ++j)
        	spec[j] = cmd[j];
        
        return spec;
        
	} // spec

}
