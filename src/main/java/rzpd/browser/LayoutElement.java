/*
 * Gives a layout element a float span, a mark flag and a rank counter, with helpers to test
 * overlap, compare lengths and order elements by their midpoint.
 */
package rzpd.browser;

public abstract class LayoutElement implements Comparable<LayoutElement>{

	private float start;
	private float end;
	private boolean mark = false;

	private int rank = 0;

	public LayoutElement(float start, float end)  throws Exception{
		this.start = start;
		this.end = end;
	}

	/**
	 * Increments the counter before returning it, so the first call after a reset returns 1.
	 */
	public int rank(){
		return ++rank;
	}
	public int getRank(){
		return rank;
	}
	protected void resetRank(){
		rank = 0;
	}


	public void setMark(boolean mark){
		this.mark = mark;
	}

	public boolean getMark(){
		return mark;	
	}

	public abstract String getInfo();

	/**
	 * Ends are inclusive: 10–20 overlaps 20–30 because neither test fails.
	 */
	public boolean overlaps( LayoutElement layoutElement  ){
		if(layoutElement.getStart() > end) return false;
		if(layoutElement.getEnd() < start) return false;
		return true;
	}

	/**
	 * Returns 1 when this span is longer, -1 when it is shorter and 0 when they are equal.
	 */
	public int isBigger( LayoutElement layoutElement   ){
		if(layoutElement.getEnd()-layoutElement.getStart() < getEnd()-getStart()) return 1;
		if(layoutElement.getEnd()-layoutElement.getStart() > getEnd()-getStart()) return -1;
		return 0;
	}
	
	public float getStart(){
		return start;
	}
	public void setStart(float start){
		this.start = start;
	}
	public float getEnd(){
		return end;
	}
	public void setEnd(float end){
		this.end = end;
	}

	public float getPosition(){
		return end==start?start:(end+start)/2;
	}

	
	@Override
	public int compareTo(LayoutElement layoutElement){
		float np = layoutElement.getPosition();
		float cp = getPosition();
		if(cp>np)return 1;
		if(cp<np)return -1;
		return 0 ;
	}

}
