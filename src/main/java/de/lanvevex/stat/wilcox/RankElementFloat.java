/*
 * Wraps a float sample value with its group index and orders elements by value; comparing against
 * another RankElement subclass throws ClassCastException.
 */
package de.lanvevex.stat.wilcox;

public class RankElementFloat extends RankElement {

	float value;
	
	public RankElementFloat(float value,int elementOf){
		this.value=value;
		this.elementOf=elementOf;
	}

	@Override
	public int compareTo(RankElement o) {
		return (value<((RankElementFloat)o).value ? -1 : (value>((RankElementFloat)o).value ? 1 : 0));
	}
}
