package ellera;

// Virtual cursor pointing an element in a vector
// set currIdx == -1 to hide cursor (nullarize)
abstract class PCursor{
	static final long serialVersionUID=255108070001L;
	boolean on;
	Mvector vcmp;
	int vcount;
	/**
	 * Only elements that are instances of member count as stops, so it must be set before moving.
	 */
	Class<?> member;
	int currIdx;
	abstract void visible(boolean on);
	abstract void moveTo(int idx);

	PCursor(Mvector vect){
		vcmp=vect;
		// The size is read once, so elements added to the vector later are never reached.
		vcount=vect.size();
	}
	void index(int idx){ // establish current position
		currIdx=idx;
	}
	int index(){ return currIdx;}
		
	void begin(){ // first element
		for(int i=0;i<vcount;i++){
			if(member.isInstance(vcmp.elementAt(i))){
				moveTo(i);
				break;
			}
		}
	}

	void end(){ // last element
		for(int i=vcount-1;i>=0;i--){
			if(member.isInstance(vcmp.elementAt(i))){
				moveTo(i);
				break;
			}
		}
	}

	void prev(){ // prev element
		// From the hidden state (-1), moving back starts at the last element.
		int i=(currIdx==-1) ? vcount-1 : currIdx-1;
		while(i>=0){
			if(member.isInstance(vcmp.elementAt(i))){
				moveTo(i);
				return;
			}
			i--;
		}
	}

	/**
	 * A hidden cursor stays hidden. Moving past the last member hides it.
	 */
	void next(){ // next element
		if(currIdx==-1)return;
		int i=currIdx+1;
		while(i<vcount){
			if(member.isInstance(vcmp.elementAt(i))){
				moveTo(i);
				return;
			}
			i++;
		}
		moveTo(-1);
	}

	/**
	 * Matches with equals and ignores the member filter.
	 */
	void get(Object obj){ // move to the given element
		for(int i=0;i<vcount;i++){
			if(obj.equals(vcmp.elementAt(i))){
				moveTo(i);
				break;
			}
		}
	}

	boolean isVisible(){
		return on;
	}
}
