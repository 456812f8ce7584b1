/*
 * Pairs a float value with any referenced object and a rank. compareTo orders points by value
 * alone, so sorting groups equal values together. The rank is 0 until a caller in this package
 * calls setRank.
 */
package de.lanvevex.stat.wilcox;

public class RankedDataPoint implements Comparable<RankedDataPoint>{

	
	private float rank;
	private float value;
	private Object referencedObject;
	
	public RankedDataPoint(float val,Object referencedObject){
		value=val;
		this.referencedObject = referencedObject;
	}
	
	public Object getReferencedObject() {
		return referencedObject;
	}
	
	public float getRank() {
		return rank;
	}

	protected void setRank(float rank) {
		this.rank = rank;
	}

	public float getValue() {
		return value;
	}

	@Override
	public int compareTo(RankedDataPoint other) {
		return ( value<other.value ? -1 : (value>other.value ? 1 : 0) );
	}
	
	public String toString(){
		return value+": "+rank;
	}

}
